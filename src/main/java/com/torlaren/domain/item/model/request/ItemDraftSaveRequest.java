package com.torlaren.domain.item.model.request;

import com.torlaren.global.model.YesOrNo;

/**
 * 드래프트(임시 저장) 등록/수정 요청. draftStep 은 "1/4" ~ "4/4".
 */
public record ItemDraftSaveRequest(
        Long hierarchyKey,
        Long boxKey,
        String draftStep,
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
        YesOrNo unescoListed,
        String historicalValue,
        String publicVisibility,
        String creator,
        Long materialCodeKey,
        Long conditionCodeKey,
        String itemIndex,
        String authorityData,
        String digitalObjectData,
        Long sourceItemVersionKey
) {
}
