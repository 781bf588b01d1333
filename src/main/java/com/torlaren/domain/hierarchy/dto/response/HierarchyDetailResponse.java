package com.torlaren.domain.hierarchy.dto.response;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Detail view assembled from the entity plus lookups the service has already done. The list fields
 * are passed through as given and are not copied.
 */
public record HierarchyDetailResponse(
    Long hierarchyKey,
    String accessId,
    String hierarchyId,
    String level,
    String hierarchyName,
    String dateRange,
    String isActive,
    String language,
    Long parentHierarchyKey,
    String parentHierarchyName,
    // ★ 범위 및 개수
    Integer seriesExtent,
    Integer recordExtent,
    Integer itemExtent,
    Long articleCodeKey,
    String articleCodeName,
    String description,
    List<Long> creatorAuthorityKeys,
    List<String> creatorAuthorityNames,
    // ★ 하위 계층
    List<Long> lowLevelChildKeys,
    List<String> lowLevelChildNames,
    List<Long> ancestorKeys,
    List<Long> acProjectKeys,
    List<String> acProjectNames,
    // ★ 등록자 / 수정자
    String registerName,
    String registerInstitution,
    LocalDateTime regDate,
    String editorName,
    String editorInstitution,
    LocalDateTime updateDate,
    // ★ 등록자 키 / 기관 키
    Long userKey,
    Long instKey
) {
    /**
     * Entity → DTO 변환. 서비스 레이어가 조회한 값들을 파라미터로 받음.
     * <p>파라미터 설명:</p>
     * <ul>
     *   <li>{@code entity} - JPA Hierarchy 엔티티</li>
     *   <li>{@code levelSeq} - 레벨별 순번</li>
     *   <li>{@code creatorKeys/Names} - 생산자 권한 키 + 이름</li>
     *   <li>{@code childKeys/Names} - 하위 계층 키 + 이름</li>
     *   <li>{@code ancestorKeys} - 상위 계층 키</li>
     *   <li>{@code acProjectKeys/Names} - 프로젝트 키 + 이름</li>
     *   <li>{@code register/editor} - 등록자 / 수정자 User 엔티티</li>
     *   <li>{@code instKey} - 기관 키</li>
     * </ul>
     */
    public static HierarchyDetailResponse from(
            Hierarchy entity,
            long levelSeq,
            List<Long> creatorKeys,
            List<String> creatorNames,
            List<Long> childKeys,
            List<String> childNames,
            List<Long> ancestorKeys,
            List<Long> acProjectKeys,
            List<String> acProjectNames,
            User register,
            User editor,
            Long instKey
    ) {
        // Unlike the list item, itemExtent is passed through here as-is, null included, not
        // replaced by 0.
        // Each enum becomes its name(), or null when unset. A missing article code shows as "-",
        // not null.
        return new HierarchyDetailResponse(
                entity.getHierarchyKey(),
                entity.getAccessId(),
                formatHierarchyId(entity.getLevel(), levelSeq),
                entity.getLevel() == null ? null : entity.getLevel().name(),
                entity.getHierarchyName(),
                entity.getDateRange(),
                entity.getIsActive() == null ? null : entity.getIsActive().name(),
                entity.getLanguage() == null ? null : entity.getLanguage().name(),
                entity.getParentHierarchy() == null ? null : entity.getParentHierarchy().getHierarchyKey(),
                entity.getParentHierarchy() == null ? null : entity.getParentHierarchy().getHierarchyName(),
                entity.getSeriesExtent(),
                entity.getRecordExtent(),
                entity.getItemExtent(),
                entity.getArticleCode() == null ? null : entity.getArticleCode().getArticleCode(),
                entity.getArticleCode() == null ? "-" : entity.getArticleCode().getArticleCodeName(),
                entity.getDescription(),
                creatorKeys,
                creatorNames,
                childKeys,
                childNames,
                ancestorKeys,
                acProjectKeys,
                acProjectNames,
                register == null ? null : register.getUserName(),
                register != null && register.getInstitution() != null ? register.getInstitution().getInstName() : null,
                entity.getCreatedAt(),
                editor == null ? null : editor.getUserName(),
                editor != null && editor.getInstitution() != null ? editor.getInstitution().getInstName() : null,
                entity.getUpdatedAt(),
                entity.getCreatedBy(),
                instKey
        );
    }

    /**
     * Builds the display ID from a two-letter level prefix and the sequence padded to ten digits,
     * e.g. RECORD with 42 gives "RR-0000000042". A null level gives an empty string. Keep this in
     * step with the copy in HierarchyListItem.
     */
    private static String formatHierarchyId(HierarchyLevel level, long levelSeq) {
        if (level == null) return "";
        // This switch expression has no default, so adding a HierarchyLevel constant stops it
        // compiling until that constant gets a prefix.
        String prefix = switch (level) {
            case COLLECTION -> "CC";
            case SERIES     -> "SS";
            case RECORD     -> "RR";
        };
        return String.format("%s-%010d", prefix, levelSeq);
    }
}
