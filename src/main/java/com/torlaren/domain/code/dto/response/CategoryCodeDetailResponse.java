/*
 * Builds the detail view of one category code as an immutable record. The group is exposed as its
 * enum constant name, the creator as userKey, and the institution key is passed in by the caller.
 */
package com.torlaren.domain.code.dto.response;

import com.torlaren.domain.code.entity.CategoryCode;

import java.time.LocalDateTime;

/**
 * CategoryCode 상세 응답
 */
public record CategoryCodeDetailResponse(
        Long categoryCodeKey,
        String groupCodeName,
        String categoryCodeName,
        Long sortOrder,
        LocalDateTime createdAt,
        Long userKey,
        Long instKey
) {
    /**
     * The group is turned into text with name(), so GroupCode.ITEM yields "ITEM" and a null group
     * throws NullPointerException here.
     */
    public static CategoryCodeDetailResponse from(CategoryCode categoryCode, Long instKey) {
        return new CategoryCodeDetailResponse(
                categoryCode.getCategoryCode(),
                categoryCode.getGroupCodeName().name(),
                categoryCode.getCategoryCodeName(),
                categoryCode.getSortOrder(),
                categoryCode.getCreatedAt(),
                categoryCode.getCreatedBy(),
                instKey
        );
    }
}
