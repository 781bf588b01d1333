/*
 * Incoming payload for creating a project. The annotations check the name length and restrict the
 * flag and language strings. toEntity converts those strings to enums and builds an unsaved
 * Project from the scalar fields only, ignoring the three key lists.
 */
package com.torlaren.domain.project.dto.request;

import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.domain.project.entity.Project;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.List;

public record ProjectCreateRequest(
        @NotBlank(message = "프로젝트명은 필수입니다.")
        @Size(max = 255)
        String projectName,

        LocalDate startDate,

        LocalDate endDate,

        @Pattern(regexp = "^(Y|N)$")
        String isActive,

        @Pattern(regexp = "^(KOREAN|ENGLISH|MONGOLIAN)$")
        String language,

        String description,

        // 매니저 사용자 키 목록
        List<Long> managerUserKeys,

        // 전거 키 목록
        List<Long> authorityKeys,

        // 연계 계층 키 목록
        List<Long> linkedHierarchyKeys
) {
    /** 매핑 목록은 엔티티에 두지 않는다; 서비스가 저장 후 매핑을 만든다. */
    public Project toEntity() {
        // A null isActive becomes Y and a null language stays null. valueOf throws
        // IllegalArgumentException for any name the enum lacks, and the @Pattern checks exclude
        // such names only when bean validation has run first.
        return Project.builder()
                .projectName(projectName)
                .startDate(startDate)
                .endDate(endDate)
                .isActive(isActive == null ? YesOrNo.Y : YesOrNo.valueOf(isActive))
                .language(language == null ? null : Language.valueOf(language))
                .description(description)
                .build();
    }
}
