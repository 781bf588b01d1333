/*
 * Key and display name pair for one selectable type option.
 */
package com.torlaren.domain.hierarchy.dto.response;

public record TypeOption(Long key, String name) {}
