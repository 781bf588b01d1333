/*
 * A ResponseEntity whose HTTP status is taken from its HttpErrorResponse body, which keeps the
 * status line and the body consistent.
 */
package com.torlaren.global.error.model;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * 에러 응답 엔티티 (상태 코드와 JSON 본문)
 */
public class RestErrorResponse extends ResponseEntity<HttpErrorResponse> {

    public RestErrorResponse(HttpErrorResponse body) {
        super(body, body.getHttpStatus());
    }

    public RestErrorResponse(HttpStatus status) {
        // Builds a body with only a status, so its message is that status's reason phrase.
        this(HttpErrorResponse.builder().httpStatus(status).build());
    }
}
