/*
 * Success wrapper for API responses: success is always true, and data carries the payload.
 */
package com.torlaren.global.model;

import lombok.Getter;

/**
 * API 공통 성공 응답 객체
 */
@Getter
public class RestResponse {

    private final boolean success = true;
    private final Object data;

    public RestResponse(Object data) {
        this.data = data;
    }

    /**
     * Gives a success response with null data.
     */
    public static RestResponse OK() {
        return new RestResponse(null);
    }
}
