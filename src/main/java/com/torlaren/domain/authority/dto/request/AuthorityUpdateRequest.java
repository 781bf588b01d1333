/*
 * Carries a partial update of an authority. Unlike the create request, the name is optional,
 * though still capped at 200 characters, and nature is converted the same way.
 */
package com.torlaren.domain.authority.dto.request;

import com.torlaren.domain.authority.entity.enums.AuthoritiesNature;

import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

public record AuthorityUpdateRequest(
        @Size(max = 200, message = "전거명은 200자 이하여야 합니다.")
        String authoritiesName,
        String description,
        Long authoritiesTypeKey,
        @Pattern(regexp = "^(PUBLIC|PRIVATE|EXECUTIVE|HUMANITIES)$") String nature
) {
    public AuthoritiesNature natureAsEnum() {
        return nature == null ? null : AuthoritiesNature.valueOf(nature);
    }
}
