package com.torlaren.domain.group.enums;

import lombok.Getter;

/**
 * 수집(인제스트) 유형. 화면 경로의 type(movable 등)을 대문자로 바꿔 매칭한다.
 */
@Getter
public enum IngestCategory {

    MOVABLE("동산"),
    IMMOVABLE("부동산"),
    INTANGIBLE("무형"),
    DOCUMENTARY("기록물");

    private final String description;

    IngestCategory(final String description) {
        this.description = description;
    }
}
