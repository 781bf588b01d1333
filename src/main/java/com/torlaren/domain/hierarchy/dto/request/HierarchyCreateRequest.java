/*
 * Carries and validates the input for creating a hierarchy node, then turns it into a Hierarchy
 * entity. The caller resolves the parent and article code from their keys and passes the entities
 * to toEntity, while the helpers map the validated strings onto enums.
 */
package com.torlaren.domain.hierarchy.dto.request;

import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;
import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

public record HierarchyCreateRequest(

    @NotBlank(message = "계층명은 필수입니다.")
    @Size(max = 255)
    String hierarchyName,

    @NotBlank(message = "계층 레벨은 필수입니다.")
    @Pattern(regexp = "^(COLLECTION|SERIES|RECORD)$")
    String level,

    @Size(max = 50)
    String dateRange,

    @Pattern(regexp = "^(Y|N)$")
    String isActive,

    @Pattern(regexp = "^(KOREAN|ENGLISH|MONGOLIAN)$")
    String language,

    // Collection은 null, Series/Record는 필수
    Long parentHierarchyKey,

    String description,

    Long articleCodeKey,

    // 생산자 권한 키 목록
    List<Long> creatorAuthorityKeys

) {
    /**
     * Neither parentHierarchyKey nor creatorAuthorityKeys is copied here; the parent arrives
     * already as an entity and creator links are left to the caller.
     */
    public Hierarchy toEntity(Hierarchy parent, ArticleCode articleCode) {
        return Hierarchy.builder()
                .hierarchyName(hierarchyName)
                .level(levelAsEnum())
                .dateRange(dateRange)
                .isActive(isActiveAsEnum())
                .language(languageAsEnum())
                .parentHierarchy(parent)
                .description(description)
                .articleCode(articleCode)
                .build();
    }

    // ── Enum 변환 헬퍼 ────────────────────────────────────────────────────
    public HierarchyLevel levelAsEnum() {
        // valueOf throws IllegalArgumentException for a name outside HierarchyLevel, so this
        // relies on the @Pattern check having run.
        return level == null ? null : HierarchyLevel.valueOf(level);
    }

    public YesOrNo isActiveAsEnum() {
        // An omitted flag means active: null becomes Y.
        return isActive == null ? YesOrNo.Y : YesOrNo.valueOf(isActive);
    }

    public Language languageAsEnum() {
        return language == null ? null : Language.valueOf(language);
    }
}
