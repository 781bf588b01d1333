/*
 * Bulk article update body: a category key plus per-row changes. @Valid cascades into elements,
 * which declare no constraints.
 */
package com.torlaren.domain.code.dto.request;

import jakarta.validation.Valid;

import java.util.List;

public record ArticleCodeBulkUpdateRequest(
        Long categoryCodeKey,
        @Valid List<ArticleCodeUpdateData> updates
) {
    public record ArticleCodeUpdateData(
            Long articleCodeKey,
            String code,
            String articleCodeName,
            Long sortOrder,
            String isActive,
            Long categoryCodeKey
    ) {}
}
