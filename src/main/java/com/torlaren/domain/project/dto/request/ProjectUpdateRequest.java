/*
 * Payload for editing a project, with every field optional. The two helpers turn the Y/N and
 * language strings into enums. They return null for absent values and throw
 * IllegalArgumentException from valueOf for names the enum lacks.
 */
package com.torlaren.domain.project.dto.request;

import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.List;

public record ProjectUpdateRequest(
        @Size(max = 255)
        String projectName,

        LocalDate startDate,

        LocalDate endDate,

        @Pattern(regexp = "^(Y|N)$")
        String isActive,

        @Pattern(regexp = "^(KOREAN|ENGLISH|MONGOLIAN)$")
        String language,

        String description,

        List<Long> managerUserKeys,

        List<Long> authorityKeys,

        List<Long> linkedHierarchyKeys
) {
    /** null 이면 Project.update 가 기존값을 유지한다. */
    public YesOrNo isActiveAsEnum() {
        return isActive == null ? null : YesOrNo.valueOf(isActive);
    }

    /**
     * Unlike isActive, a null result here is stored as null by Project.update, so omitting
     * language clears it rather than keeping it.
     */
    public Language languageAsEnum() {
        return language == null ? null : Language.valueOf(language);
    }
}
