/*
 * Carries the validated fields for creating an authority and turns them into an Authority entity.
 * The caller supplies the category entity already resolved, and the nature string becomes an enum
 * through natureAsEnum.
 */
package com.torlaren.domain.authority.dto.request;

import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.entity.enums.AuthoritiesNature;
import com.torlaren.domain.code.entity.CategoryCode;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

public record AuthorityCreateRequest(
        @NotBlank(message = "전거명은 필수입니다.")
        @Size(max = 200, message = "전거명은 200자 이하여야 합니다.")
        String authoritiesName,
        String description,
        Long authoritiesTypeKey,
        @Pattern(regexp = "^(PUBLIC|PRIVATE|EXECUTIVE|HUMANITIES)$") String nature
) {
    public Authority toEntity(final CategoryCode authoritiesType) {
        return Authority.builder()
                .authoritiesName(authoritiesName)
                .description(description)
                .authoritiesNature(natureAsEnum())
                .authoritiesType(authoritiesType)
                .build();
    }

    public AuthoritiesNature natureAsEnum() {
        // A null nature stays null. A string that matches no enum constant makes valueOf throw
        // IllegalArgumentException, and the @Pattern check prevents that only when validation has
        // already run.
        return nature == null ? null : AuthoritiesNature.valueOf(nature);
    }
}
