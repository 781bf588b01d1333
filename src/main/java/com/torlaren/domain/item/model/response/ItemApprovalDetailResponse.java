/*
 * Builds the approval detail view by wrapping ItemDetailResponse.of for the item and version, and
 * adds the version's review data. The submitter and reviewer names are null when those users are
 * absent. The accessId is the version key padded to ten digits, so key 42 becomes "RA-0000000042".
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.item.entity.Item;
import com.torlaren.domain.item.entity.ItemVersion;

import java.time.LocalDateTime;

/**
 * 결재 상세 — 아이템 상세(item) + 결재 정보. accessId 는 RA-{itemVersionKey 10자리}.
 */
public record ItemApprovalDetailResponse(
        String accessId,
        ItemDetailResponse item,
        String submitterName,
        String reviewerName,
        String actionInfo,
        String rejectNote,
        LocalDateTime reviewedAt
) {
    public static ItemApprovalDetailResponse of(Item item, ItemVersion v, String hierarchyPath,
                                                String acMethodName, String regionName, String materialName,
                                                String conditionName, String thumbnailUrl) {
        return new ItemApprovalDetailResponse(
                String.format("RA-%010d", v.getItemVersionKey()),
                ItemDetailResponse.of(item, v, hierarchyPath, acMethodName, regionName, materialName,
                        conditionName, thumbnailUrl),
                v.getSubmitter() != null ? v.getSubmitter().getUserName() : null,
                v.getReviewer() != null ? v.getReviewer().getUserName() : null,
                v.getActionInfo(),
                v.getRejectNote(),
                v.getReviewedAt()
        );
    }
}
