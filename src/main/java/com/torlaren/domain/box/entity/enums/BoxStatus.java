package com.torlaren.domain.box.entity.enums;

import lombok.Getter;

/**
 * 보관 상자 상태
 *
 * <p>상자 목록 필터 "상태" 값에 사용.</p>
 */
@Getter
public enum BoxStatus {

    IN_USE("사용 중"),
    EMPTY("비어 있음"),
    INACTIVE("비활성");

    private final String description;

    BoxStatus(final String description) {
        this.description = description;
    }
}
