/*
 * Article list filters bound from query parameters; any field may be null.
 */
package com.torlaren.domain.code.dto.request;

public record ArticleCodeSearchCondition(String keyword, Long categoryCodeKey, String groupCode) {}
