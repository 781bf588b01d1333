/*
 * Create body for an article code; toEntity receives an already loaded CategoryCode and fills
 * defaults for omitted fields.
 */
package com.torlaren.domain.code.dto.request;

import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public record ArticleCodeCreateRequest(
        @NotNull(message = "카테고리 코드 키는 필수입니다.")
        Long categoryCodeKey,

        @NotBlank(message = "아티클 코드명은 필수입니다.")
        @Size(max = 100, message = "아티클 코드명은 100자 이하여야 합니다.")
        String articleCodeName,

        Long sortOrder,
        String isActive
) {
    public ArticleCode toEntity(CategoryCode categoryCode) {
        // A null or empty isActive becomes Y; otherwise the text must exactly match a YesOrNo
        // constant name, or valueOf throws IllegalArgumentException (for example "y").
        YesOrNo isAct = (isActive != null && !isActive.isEmpty()) ? YesOrNo.valueOf(isActive) : YesOrNo.Y;
        return ArticleCode.builder()
                .categoryCode(categoryCode)
                .articleCodeName(articleCodeName)
                .sortOrder(sortOrder != null ? sortOrder : 0L)
                .isActive(isAct)
                .build();
    }
}
