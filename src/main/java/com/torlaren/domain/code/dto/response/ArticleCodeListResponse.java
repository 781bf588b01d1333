/*
 * Flattens an article code and its parent category into one list row, adding an in-use flag that
 * the caller computes and passes in.
 */
package com.torlaren.domain.code.dto.response;

import com.torlaren.domain.code.entity.ArticleCode;

import java.time.LocalDateTime;

/**
 * ArticleCode 목록 응답
 */
public record ArticleCodeListResponse(
        Long articleCodeKey,
        Long categoryCodeKey,
        String categoryCodeName,
        String categoryCode,
        String code,
        String articleCodeName,
        Long sortOrder,
        String isActive,
        boolean isInUse,
        LocalDateTime createdAt,
        LocalDateTime updatedAt
) {
    /**
     * Places the category's key, name and code beside the article's own code, so each row carries
     * its parent without a separate lookup. The category is read through the lazy association, and
     * a null isActive is shown as "N".
     */
    public static ArticleCodeListResponse from(ArticleCode articleCode, boolean isInUse) {
        return new ArticleCodeListResponse(
                articleCode.getArticleCode(),
                articleCode.getCategoryCode().getCategoryCode(),
                articleCode.getCategoryCode().getCategoryCodeName(),
                articleCode.getCategoryCode().getCode(),
                articleCode.getCode(),
                articleCode.getArticleCodeName(),
                articleCode.getSortOrder(),
                articleCode.getIsActive() != null ? articleCode.getIsActive().name() : "N",
                isInUse,
                articleCode.getCreatedAt(),
                articleCode.getUpdatedAt()
        );
    }

    /**
     * Delegates with isInUse fixed to false, so every row built here reports the code as not in
     * use, whatever actually references it.
     */
    public static ArticleCodeListResponse from(ArticleCode articleCode) {
        return from(articleCode, false);
    }
}
