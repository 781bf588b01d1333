/*
 * Flattens a Hierarchy entity into one list row: enums become their names, the parent and article
 * code shrink to keys and a name, the creation time also gets a dotted date label, and a display
 * ID is built from the level and a sequence number the caller supplies. The lowExtent column picks
 * one child count by level.
 */
package com.torlaren.domain.hierarchy.dto.response;

import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record HierarchyListItem(
    Long hierarchyKey,
    String accessId,
    String hierarchyId,
    String level,               // enum을 name()으로 문자열 변환
    String hierarchyName,
    String dateRange,
    String isActive,            // YesOrNo를 name()으로 문자열 변환
    String language,            // Language를 name()으로 문자열 변환
    Long parentHierarchyKey,
    Integer lowExtent,          // Collection: seriesExtent, Series: recordExtent, Record: itemExtent
    Long articleCodeKey,
    String articleCodeName,
    String description,
    LocalDateTime regDate,
    String regDateLabel
) {
    /**
     * Entity → DTO 변환.
     */
    public static HierarchyListItem from(Hierarchy entity, long levelSeq) {
        LocalDateTime dt = entity.getCreatedAt();
        // A missing creation time gives "-" instead of a formatted date.
        String regDateLabel = dt != null
            ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))
            : "-";

        return new HierarchyListItem(
            entity.getHierarchyKey(),
            entity.getAccessId(),
            formatHierarchyId(entity.getLevel(), levelSeq),
            entity.getLevel() == null ? null : entity.getLevel().name(),
            entity.getHierarchyName(),
            entity.getDateRange(),
            entity.getIsActive() == null ? null : entity.getIsActive().name(),
            entity.getLanguage() == null ? null : entity.getLanguage().name(),
            entity.getParentHierarchy() == null ? null : entity.getParentHierarchy().getHierarchyKey(),
            extractExtent(entity),
            entity.getArticleCode() == null ? null : entity.getArticleCode().getArticleCode(),
            entity.getArticleCode() == null ? "-" : entity.getArticleCode().getArticleCodeName(),
            entity.getDescription(),
            entity.getCreatedAt(),
            regDateLabel
        );
    }

    /**
     * 화면 표시용 ID 포맷. 예: "CC-0000000001"
     */
    private static String formatHierarchyId(HierarchyLevel level, long levelSeq) {
        // A node with no level gets an empty ID, not null.
        if (level == null) {
            return "";
        }
        String prefix = switch (level) {
            case COLLECTION -> "CC";
            case SERIES     -> "SS";
            case RECORD     -> "RR";
        };
        // %010d zero-pads to ten digits, so SERIES with sequence 42 gives "SS-0000000042"; a
        // longer number is kept whole, not cut.
        return String.format("%s-%010d", prefix, levelSeq);
    }

    private static Integer extractExtent(Hierarchy entity) {
        // ★ level이 null이면 null 반환
        if (entity.getLevel() == null) {
            return null;
        }
        if (entity.getLevel() == HierarchyLevel.COLLECTION) {
            return entity.getSeriesExtent();
        }
        if (entity.getLevel() == HierarchyLevel.SERIES) {
            return entity.getRecordExtent();
        }
        // Only this RECORD branch turns a null count into 0; Collection and Series counts pass
        // through as they are, null included.
        return entity.getItemExtent() == null ? 0 : entity.getItemExtent();
    }
}
