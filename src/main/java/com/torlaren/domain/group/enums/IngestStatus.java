package com.torlaren.domain.group.enums;

import lombok.Getter;

/**
 * 수집 그룹 상태: CSV 업로드 → 실행 → 확정(완료).
 */
@Getter
public enum IngestStatus {

    UPLOADED("CSV 업로드"),
    EXECUTED("실행"),
    COMPLETED("완료");

    private final String description;

    IngestStatus(final String description) {
        this.description = description;
    }
}
