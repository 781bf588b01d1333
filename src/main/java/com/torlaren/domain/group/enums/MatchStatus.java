package com.torlaren.domain.group.enums;

/**
 * ZIP 엔트리와 CSV 행의 매칭 결과.
 */
public enum MatchStatus {
    MATCHED,
    MISSED
}
