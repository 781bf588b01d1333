/*
 * Request body holding only a new name, non-blank and at most 255 characters.
 */
package com.torlaren.domain.hierarchy.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

public record HierarchyNameUpdateRequest(
    @NotBlank(message = "계층명은 필수입니다.")
    @Size(max = 255)
    String hierarchyName
) {}
