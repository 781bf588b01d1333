package com.torlaren.domain.item.model.request;

/**
 * 원본아이템 등록 요청.
 * authorityData: {"place":[{"key":1,...}], ...} JSON 문자열,
 * digitalObjectData: [{"digitalObjectKey":1,"isPublic":"Y","isVisible":"Y","isDownloadable":"N","isThumbnail":"Y","description":""}] JSON 문자열.
 */
public record ItemSubmitRequest(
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
