/*
 * Category list filters bound from query parameters; either may be null.
 */
package com.torlaren.domain.code.dto.request;

public record CategoryCodeSearchCondition(String keyword, String groupCode) {}
