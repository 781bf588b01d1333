/*
 * Body for changing one article code: only the name is validated, the other fields may be null.
 */
package com.torlaren.domain.code.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

public record ArticleCodeUpdateRequest(
        String code,

        @NotBlank(message = "아티클 코드명은 필수입니다.")
        @Size(max = 100, message = "아티클 코드명은 100자 이하여야 합니다.")
        String articleCodeName,

        Long sortOrder,
        String isActive
) {}
