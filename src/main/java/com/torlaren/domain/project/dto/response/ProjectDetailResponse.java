/*
 * Detail view of a project, assembled from the entity, its creator and last editor, and lists the
 * caller has already resolved for managers, authorities and linked hierarchies. The factory only
 * maps values: it runs no queries and passes the lists through unchanged. The caller must
 * therefore give each group of parallel lists the same length and order.
 */
package com.torlaren.domain.project.dto.response;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.project.entity.Project;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 프로젝트 상세. 매니저/전거/계층 목록은 같은 인덱스끼리 한 항목을 이룬다.
 */
public record ProjectDetailResponse(
        Long projectKey,
        String accessId,
        String projectName,
        LocalDate startDate,
        LocalDate endDate,
        String isActive,
        String language,
        String description,
        // ★ 매니저
        List<Long> managerUserKeys,
        List<String> managerNames,
        List<String> managerInstitutions,
        // ★ 전거
        List<Long> authorityKeys,
        List<String> authorityNames,
        // ★ 연계 계층
        List<Long> linkedHierarchyKeys,
        List<String> linkedHierarchyNames,
        List<Integer> linkedHierarchyItemCounts,
        // ★ 등록자 / 수정자
        String registerName,
        String registerInstitution,
        LocalDateTime regDate,
        String editorName,
        String editorInstitution,
        LocalDateTime updateDate,
        Long userKey,
        Long instKey
) {
    /**
     * register and editor may be null. A missing user, or a user with no institution, yields null
     * name or institution fields instead of an exception. userKey is filled from
     * project.getCreatedBy(), while instKey is taken from the caller as is.
     */
    public static ProjectDetailResponse from(
            Project project,
            User register,
            User editor,
            List<Long> managerKeys,
            List<String> managerNames,
            List<String> managerInstitutions,
            List<Long> authorityKeys,
            List<String> authorityNames,
            List<Long> hierarchyKeys,
            List<String> hierarchyNames,
            List<Integer> hierarchyItemCounts,
            Long instKey
    ) {
        // Enum fields go out as their constant names, so YesOrNo.Y becomes "Y", or as null when
        // unset. regDate and updateDate are the entity's audit timestamps.
        return new ProjectDetailResponse(
                project.getProjectKey(),
                project.getAccessId(),
                project.getProjectName(),
                project.getStartDate(),
                project.getEndDate(),
                project.getIsActive() == null ? null : project.getIsActive().name(),
                project.getLanguage() == null ? null : project.getLanguage().name(),
                project.getDescription(),
                managerKeys,
                managerNames,
                managerInstitutions,
                authorityKeys,
                authorityNames,
                hierarchyKeys,
                hierarchyNames,
                hierarchyItemCounts,
                register == null ? null : register.getUserName(),
                register != null && register.getInstitution() != null ? register.getInstitution().getInstName() : null,
                project.getCreatedAt(),
                editor == null ? null : editor.getUserName(),
                editor != null && editor.getInstitution() != null ? editor.getInstitution().getInstName() : null,
                project.getUpdatedAt(),
                project.getCreatedBy(),
                instKey
        );
    }
}
