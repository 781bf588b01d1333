/*
 * Builds the detail view of one article code as an immutable record. It copies the entity's fields
 * and the parent category's key and name, and attaches the institution key that the caller
 * supplies.
 */
package com.torlaren.domain.code.dto.response;

import com.torlaren.domain.code.entity.ArticleCode;

import java.time.LocalDateTime;

/**
 * ArticleCode 상세 응답
 */
public record ArticleCodeDetailResponse(
        Long articleCodeKey,
        Long categoryCodeKey,
        String categoryCodeName,
        String articleCodeName,
        Long sortOrder,
        String isActive,
        LocalDateTime createdAt,
        Long userKey,
        Long instKey
) {
    /**
     * Reads the category through its lazy association, so the category must already be fetched or
     * a persistence context must be open. A null category throws NullPointerException, a null
     * isActive becomes "N", and createdBy is exposed as userKey.
     */
    public static ArticleCodeDetailResponse from(ArticleCode articleCode, Long instKey) {
        return new ArticleCodeDetailResponse(
                articleCode.getArticleCode(),
                articleCode.getCategoryCode().getCategoryCode(),
                articleCode.getCategoryCode().getCategoryCodeName(),
                articleCode.getArticleCodeName(),
                articleCode.getSortOrder(),
                articleCode.getIsActive() != null ? articleCode.getIsActive().name() : "N",
                articleCode.getCreatedAt(),
                articleCode.getCreatedBy(),
                instKey
        );
    }
}
