/*
 * Copies an ItemDraft field by field into a response used for both the draft list and the draft
 * detail. Most values pass through unchanged, including the authority and digital-object JSON
 * strings, which are not parsed. The accessId is built only when draftKey is set, for example key
 * 42 gives "DR-0000000042". An unsaved draft gets a null accessId instead of a formatted one. The
 * unescoListed enum is reduced to its name, or null.
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.item.entity.ItemDraft;

import java.time.LocalDateTime;

/**
 * 드래프트(임시 저장) 목록/상세. accessId 는 DR-{draftKey 10자리}.
 */
public record ItemDraftResponse(
        Long draftKey,
        String accessId,
        Long instKey,
        Long createdBy,
        String draftStep,
        Long hierarchyKey,
        Long boxKey,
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
        String unescoListed,
        String historicalValue,
        String publicVisibility,
        String creator,
        Long materialCodeKey,
        Long conditionCodeKey,
        String itemIndex,
        String authorityData,
        String digitalObjectData,
        Long sourceItemVersionKey,
        LocalDateTime createdAt,
        LocalDateTime updatedAt
) {
    public static ItemDraftResponse from(ItemDraft d) {
        return new ItemDraftResponse(
                d.getDraftKey(),
                d.getDraftKey() != null ? String.format("DR-%010d", d.getDraftKey()) : null,
                d.getInstKey(),
                d.getCreatedBy(),
                d.getDraftStep(),
                d.getHierarchyKey(),
                d.getBoxKey(),
                d.getItemName(),
                d.getCategoryType(),
                d.getDescription(),
                d.getCreateDate(),
                d.getAcMethodCodeKey(),
                d.getCopyrightType(),
                d.getRegionCodeKey(),
                d.getAltName(),
                d.getLanguage(),
                d.getNSystemId(),
                d.getInstitutionId(),
                d.getSize(),
                d.getQuantity(),
                d.getOwnershipType(),
                d.getUsageStatus(),
                d.getProtectionLevel(),
                d.getUnescoListed() != null ? d.getUnescoListed().name() : null,
                d.getHistoricalValue(),
                d.getPublicVisibility(),
                d.getCreator(),
                d.getMaterialCodeKey(),
                d.getConditionCodeKey(),
                d.getItemIndex(),
                d.getAuthorityData(),
                d.getDigitalObjectData(),
                d.getSourceItemVersionKey(),
                d.getCreatedAt(),
                d.getUpdatedAt()
        );
    }
}
