/*
 * Flattens audit records of two entity types into one response shape for the admin audit list. The
 * date is formatted as yyyy.MM.dd, or "-" when absent. Numeric target keys become zero-padded
 * display IDs with a prefix chosen by target type.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.entity.AuditLog;
import com.torlaren.domain.admin.entity.AuditTrail;

import java.time.format.DateTimeFormatter;

public record AuditLogResponseDto(
        Long auditLogKey,
        String actorName,
        String actorRoleName,
        String targetType,
        String actionType,
        String targetKey,
        String createdAt) {

    /**
     * Records are immutable, so changing the target key means building a copy with every other
     * component unchanged.
     */
    public AuditLogResponseDto withTargetKey(String newKey) {
        return new AuditLogResponseDto(
                this.auditLogKey, this.actorName, this.actorRoleName,
                this.targetType, this.actionType, newKey, this.createdAt);
    }

    /**
     * The raw target key is passed both as the key to format and as the fallback, so an unknown
     * type or a non-numeric key shows the key as stored.
     */
    public static AuditLogResponseDto from(AuditLog auditLog) {
        return new AuditLogResponseDto(
                auditLog.getAuditLogKey(),
                auditLog.getActorName(),
                auditLog.getActorRoleName(),
                auditLog.getTargetType(),
                auditLog.getActionType(),
                formatAccessId(auditLog.getTargetType(), auditLog.getTargetKey(), auditLog.getTargetKey()),
                auditLog.getCreatedAt() != null
                        ? auditLog.getCreatedAt().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))
                        : "-");
    }

    /**
     * The source key serves as both the response id and the key to format. When no prefix applies,
     * the fallback is the target name.
     */
    public static AuditLogResponseDto from(AuditTrail auditTrail) {
        return new AuditLogResponseDto(
                auditTrail.getSourceKey(),
                auditTrail.getActorName(),
                auditTrail.getActorRoleName(),
                auditTrail.getTargetType(),
                auditTrail.getActionType(),
                formatAccessId(auditTrail.getTargetType(), String.valueOf(auditTrail.getSourceKey()), auditTrail.getTargetName()),
                auditTrail.getCreatedAt() != null
                        ? auditTrail.getCreatedAt().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))
                        : "-");
    }

    /**
     * Type matching ignores case. For example, type "user" with key "42" becomes "US-0000000042",
     * while key "abc" or an unlisted type returns defaultName.
     */
    private static String formatAccessId(String type, String originalKey, String defaultName) {
        if (type == null || originalKey == null)
            return defaultName;
        try {
            long key = Long.parseLong(originalKey);
            // Some types share a prefix: ITEM and APPROVAL both give IM, and the four hierarchy
            // types all give HI. Keys longer than ten digits are printed in full, without
            // truncation.
            return switch (type.toUpperCase()) {
                case "ITEM", "APPROVAL" -> String.format("IM-%010d", key);
                case "COLLECTION", "SERIES", "RECORD", "HIERARCHY" -> String.format("HI-%010d", key);
                case "PROJECT" -> String.format("PR-%010d", key);
                case "AUTHORITY" -> String.format("AU-%010d", key);
                case "COPYRIGHT" -> String.format("CP-%010d", key);
                case "USER" -> String.format("US-%010d", key);
                case "DIGITAL_OBJECT", "DIGITALOBJECT" -> String.format("DO-%010d", key);
                case "BOX" -> String.format("BO-%010d", key);
                case "STORAGE" -> String.format("ST-%010d", key);
                case "RESOURCE_GROUP", "RESOURCEGROUP" -> String.format("GP-%010d", key);
                case "INVENTORY_CHECK", "INVENTORYCHECK" -> String.format("IC-%010d", key);
                case "ARTICLE_CODE", "ARTICLECODE" -> String.format("CD-%010d", key);
                default -> defaultName;
            };
        } catch (NumberFormatException e) {
            return defaultName;
        }
    }
}
