package com.torlaren.domain.group.enums;

/**
 * CSV 행 검증 결과.
 */
public enum RowStatus {
    SUCCESS,
    FAILED
}
