/*
 * Maps one item version to an approval-list row with two IDs. The first, "RA-", pads the version
 * key, and the second, "IM-", pads the item key. For version 42 of item 7, that gives
 * "RA-0000000042" and "IM-0000000007". The institution and hierarchy names come from the version.
 * The register name and regDate come from the parent Item, and each related name or enum is null
 * when absent.
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.item.entity.ItemVersion;

import java.time.LocalDateTime;

/**
 * 결재 관리 목록 행 (버전 단위). accessId 는 RA-{itemVersionKey 10자리}.
 */
public record ItemPendingResponse(
        Long itemKey,
        Long itemVersionKey,
        String accessId,
        String itemAccessId,
        String itemName,
        String categoryType,
        Integer versionNo,
        Long groupKey,
        String institutionName,
        String hierarchyName,
        String registerName,
        String approvalStatus,
        String isActive,
        String publicVisibility,
        String thumbnailUrl,
        LocalDateTime publishedAt,
        LocalDateTime reviewedAt,
        LocalDateTime regDate
) {
    public static ItemPendingResponse from(ItemVersion v, String thumbnailUrl) {
        Long itemKey = v.getItem().getItemKey();
        return new ItemPendingResponse(
                itemKey,
                v.getItemVersionKey(),
                String.format("RA-%010d", v.getItemVersionKey()),
                String.format("IM-%010d", itemKey),
                v.getItemName(),
                v.getCategoryType(),
                v.getVersionNo(),
                v.getGroupKey(),
                v.getInstitution() != null ? v.getInstitution().getInstName() : null,
                v.getHierarchy() != null ? v.getHierarchy().getHierarchyName() : null,
                v.getItem().getCreatedBy() != null ? v.getItem().getCreatedBy().getUserName() : null,
                v.getApprovalStatus() != null ? v.getApprovalStatus().name() : null,
                v.getIsActive() != null ? v.getIsActive().name() : null,
                v.getPublicVisibility() != null ? v.getPublicVisibility().name() : null,
                thumbnailUrl,
                v.getPublishedAt(),
                v.getReviewedAt(),
                v.getItem().getCreatedAt()
        );
    }
}
