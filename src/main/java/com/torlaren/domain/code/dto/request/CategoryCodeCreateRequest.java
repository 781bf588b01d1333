/*
 * Create body for a category code; toEntity builds the entity, defaulting a missing sort order to
 * 0.
 */
package com.torlaren.domain.code.dto.request;

import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

public record CategoryCodeCreateRequest(
        @NotBlank(message = "그룹 코드는 필수입니다.")
        String groupCode,

        @NotBlank(message = "카테고리 코드명은 필수입니다.")
        @Size(max = 100, message = "카테고리 코드명은 100자 이하여야 합니다.")
        String categoryCodeName,

        Long sortOrder
) {
    public CategoryCode toEntity() {
        return CategoryCode.builder()
                .groupCodeName(GroupCode.valueOf(groupCode))
                .categoryCodeName(categoryCodeName)
                .sortOrder(sortOrder != null ? sortOrder : 0L)
                .build();
    }
}
