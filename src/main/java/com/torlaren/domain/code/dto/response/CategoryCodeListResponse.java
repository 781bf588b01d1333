/*
 * Turns one category code into a list row holding its key, group as text, code, display name, sort
 * order, active flag and both timestamps.
 */
package com.torlaren.domain.code.dto.response;

import com.torlaren.domain.code.entity.CategoryCode;

import java.time.LocalDateTime;

/**
 * CategoryCode 목록 응답
 */
public record CategoryCodeListResponse(
        Long categoryCodeKey,
        String groupCodeName,
        String code,
        String categoryCodeName,
        Long sortOrder,
        String isActive,
        LocalDateTime createdAt,
        LocalDateTime updatedAt
) {
    /**
     * Unlike the article responses, a null isActive falls back to "Y" here, which matches the
     * entity's builder default of YesOrNo.Y. The group must still be non-null because name() is
     * called on it.
     */
    public static CategoryCodeListResponse from(CategoryCode categoryCode) {
        return new CategoryCodeListResponse(
                categoryCode.getCategoryCode(),
                categoryCode.getGroupCodeName().name(),
                categoryCode.getCode(),
                categoryCode.getCategoryCodeName(),
                categoryCode.getSortOrder(),
                categoryCode.getIsActive() != null ? categoryCode.getIsActive().name() : "Y",
                categoryCode.getCreatedAt(),
                categoryCode.getUpdatedAt()
        );
    }
}
