/*
 * Holds a key and its display name as one option value.
 */
package com.torlaren.domain.authority.dto.response;

public record TypeOption(Long key, String name) {
}
