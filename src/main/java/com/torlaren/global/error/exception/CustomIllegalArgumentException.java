/*
 * Signals invalid input and can carry a map of per-field errors.
 */
package com.torlaren.global.error.exception;

import java.util.Map;

import lombok.Getter;

/**
 * 잘못된 입력값 (HTTP 400), 필드별 오류를 담을 수 있음
 */
@Getter
public class CustomIllegalArgumentException extends RuntimeException {

    private final Map<?, ?> errorMap;

    public CustomIllegalArgumentException(String message) {
        // errorMap is null when only a message is given, so readers must check it before use.
        this(message, null);
    }

    public CustomIllegalArgumentException(String message, Map<?, ?> errorMap) {
        super(message);
        this.errorMap = errorMap;
    }
}
