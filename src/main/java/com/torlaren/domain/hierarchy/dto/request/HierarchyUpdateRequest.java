/*
 * Carries edits to an existing hierarchy; no field is required, and the helpers turn the flag and
 * language strings into enums.
 */
package com.torlaren.domain.hierarchy.dto.request;

import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

public record HierarchyUpdateRequest(
    @Size(max = 255)
    String hierarchyName,

    @Size(max = 50)
    String dateRange,

    @Pattern(regexp = "^(Y|N)$")
    String isActive,

    @Pattern(regexp = "^(KOREAN|ENGLISH|MONGOLIAN)$")
    String language,

    String description,
    Long articleCodeKey,

    Long parentHierarchyKey,

    List<Long> creatorAuthorityKeys
) {
    // ── Enum 변환 헬퍼 ────────────────────────────────────────────────────
    public YesOrNo isActiveAsEnum() {
        // Returns null when the flag is absent, rather than defaulting to Y as the create request
        // does.
        return isActive == null ? null : YesOrNo.valueOf(isActive);
    }

    public Language languageAsEnum() {
        // valueOf throws IllegalArgumentException for a name not in Language.
        return language == null ? null : Language.valueOf(language);
    }
}
