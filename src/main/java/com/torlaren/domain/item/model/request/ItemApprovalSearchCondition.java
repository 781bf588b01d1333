package com.torlaren.domain.item.model.request;

/**
 * 결재 관리 목록 검색 조건. accessId 는 "RA-n" 또는 "n" (item_version_key).
 */
public record ItemApprovalSearchCondition(
        String approvalStatus,
        String keyword,
        Long itemId,
        String accessId,
        String itemName,
        String groupName,
        Long groupId,
        Long institutionKey,
        String register,
        String regDateFrom,
        String regDateTo,
        Long hierarchyKey,
        String publicVisibility,
        String copyrightType,
        Long acMethodCodeKey,
        Long regionCodeKey,
        Long materialCodeKey
) {
}
