package com.torlaren.domain.item.model.request;

/**
 * 원본아이템 목록 검색 조건. 모든 필드는 선택이며 쿼리 파라미터로 바인딩된다.
 * regDateFrom/regDateTo 는 yyyy-MM-dd, unescoListed 는 Y/N, digitalAssets 는 Y(보유)/그 외(미보유).
 */
public record ItemSearchCondition(
        String keyword,
        Long itemId,
        String accessId,
        String itemName,
        String register,
        Long institutionKey,
        String regDateFrom,
        String regDateTo,
        Long hierarchyKey,
        String categoryType,
        String approvalStatus,
        String publicVisibility,
        String copyrightType,
        String ownershipType,
        String usageStatus,
        String protectionLevel,
        String unescoListed,
        Long acMethodCodeKey,
        Long materialCodeKey,
        Long regionCodeKey,
        Long conditionCodeKey,
        String groupName,
        String digitalAssets
) {
}
