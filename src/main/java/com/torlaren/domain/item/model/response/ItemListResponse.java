/*
 * Maps one item version to a list row. Identity and the registration fields come from the parent
 * Item rather than the version. The accessId pads itemKey to ten digits, so key 7 gives
 * "IM-0000000007". registerName is the item creator's name, and regDate is the item's creation
 * time. Hierarchy fields and the enum status names fall back to null when missing.
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.item.entity.ItemVersion;

import java.time.LocalDateTime;

/**
 * 원본아이템 목록 행 (아이템별 최신 버전). accessId 는 IM-{itemKey 10자리}.
 */
public record ItemListResponse(
        Long itemKey,
        Long itemVersionKey,
        String accessId,
        String itemName,
        String categoryType,
        Long hierarchyKey,
        String hierarchyName,
        String registerName,
        Integer versionNo,
        String approvalStatus,
        String publicVisibility,
        String isActive,
        String thumbnailUrl,
        LocalDateTime regDate
) {
    public static ItemListResponse from(ItemVersion v, String thumbnailUrl) {
        Long itemKey = v.getItem().getItemKey();
        return new ItemListResponse(
                itemKey,
                v.getItemVersionKey(),
                String.format("IM-%010d", itemKey),
                v.getItemName(),
                v.getCategoryType(),
                v.getHierarchy() != null ? v.getHierarchy().getHierarchyKey() : null,
                v.getHierarchy() != null ? v.getHierarchy().getHierarchyName() : null,
                v.getItem().getCreatedBy() != null ? v.getItem().getCreatedBy().getUserName() : null,
                v.getVersionNo(),
                v.getApprovalStatus() != null ? v.getApprovalStatus().name() : null,
                v.getPublicVisibility() != null ? v.getPublicVisibility().name() : null,
                v.getIsActive() != null ? v.getIsActive().name() : null,
                thumbnailUrl,
                v.getItem().getCreatedAt()
        );
    }
}
