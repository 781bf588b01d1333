/*
 * Maps one item version to a history row, copying its keys, review data and timestamps. The
 * approval and active enums are reduced to their names, and null stays null. Unlike the other
 * rows, it reads nothing from the parent Item, so it needs only the version itself.
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.item.entity.ItemVersion;

import java.time.LocalDateTime;

/**
 * 아이템 버전 히스토리 행.
 */
public record ItemVersionHistoryResponse(
        Long itemVersionKey,
        Integer versionNo,
        String itemName,
        String approvalStatus,
        String isActive,
        String rejectNote,
        String actionInfo,
        LocalDateTime createdAt,
        LocalDateTime updatedAt,
        LocalDateTime reviewedAt,
        LocalDateTime publishedAt
) {
    public static ItemVersionHistoryResponse from(ItemVersion v) {
        return new ItemVersionHistoryResponse(
                v.getItemVersionKey(),
                v.getVersionNo(),
                v.getItemName(),
                v.getApprovalStatus() != null ? v.getApprovalStatus().name() : null,
                v.getIsActive() != null ? v.getIsActive().name() : null,
                v.getRejectNote(),
                v.getActionInfo(),
                v.getCreatedAt(),
                v.getUpdatedAt(),
                v.getReviewedAt(),
                v.getPublishedAt()
        );
    }
}
