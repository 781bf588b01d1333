package com.torlaren.domain.item.model.request;

import jakarta.validation.constraints.NotNull;

/**
 * 원본아이템 편집 저장 요청. ItemSubmitRequest 의 필드 + 편집 원본 버전 키.
 */
public record ItemEditSubmitRequest(
        @NotNull Long sourceItemVersionKey,
        Long hierarchyKey,
        Long boxKey,
        String publicVisibility,
        String itemName,
        String categoryType,
        String description,
        String createDate,
        Long acMethodCodeKey,
        String copyrightType,
        Long regionCodeKey,
        String altName,
        String language,
        String nSystemId,
        String institutionId,
        String size,
        Integer quantity,
        String ownershipType,
        String usageStatus,
        String protectionLevel,
        Boolean unescoListed,
        String historicalValue,
        String creator,
        Long materialCodeKey,
        Long conditionCodeKey,
        String itemIndex,
        String authorityData,
        String digitalObjectData
) {
}
