package com.torlaren.global.error.exception;

/**
 * 요청한 자원이 없음 (HTTP 404)
 */
public class Custom404Exception extends RuntimeException {

    public Custom404Exception(String message) {
        super(message);
    }
}
