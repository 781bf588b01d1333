/*
 * Category bulk update body: @NotEmpty rejects a null or empty list, and @Valid cascades into
 * elements that have no constraints.
 */
package com.torlaren.domain.code.dto.request;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

public record CategoryCodeBulkUpdateRequest(
        @NotEmpty(message = "카테고리 코드는 최소 1개 이상 필요합니다.")
        @Valid List<CategoryCodeUpdateData> updates
) {
    public record CategoryCodeUpdateData(
            Long categoryCodeKey,
            String code,
            String categoryCodeName,
            Long sortOrder,
            String isActive,
            String groupCode
    ) {}
}
