/*
 * Signals a business rule violation and carries an optional error code alongside the message.
 */
package com.torlaren.global.error.exception;

import lombok.Getter;

/**
 * 비즈니스 규칙 위반 (HTTP 409)
 */
@Getter
public class BusinessException extends RuntimeException {

    private final String errorCode;

    public BusinessException(String message) {
        // Without a code, errorCode stays null.
        this(null, message);
    }

    public BusinessException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
