/*
 * JSON error body built from an HttpStatus; fields that are null are left out of the JSON.
 */
package com.torlaren.global.error.model;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.validation.FieldError;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Getter;

/**
 * API 에러 응답 본문
 */
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HttpErrorResponse {

    /**
     * Kept so RestErrorResponse can read the status, but left out of the JSON; the numeric status
     * is written instead.
     */
    @JsonIgnore
    private final HttpStatus httpStatus;
    private final int status;
    private final String message;
    private final String errorCode;
    private final Map<String, String> errors;
    private final Map<?, ?> errorResult;

    @Builder
    public HttpErrorResponse(HttpStatus httpStatus, String message, String errorCode,
                             List<FieldError> errors, Map<?, ?> errorResult) {
        this.httpStatus = httpStatus;
        // httpStatus is required; a null status fails here.
        this.status = httpStatus.value();
        // The message falls back to the status reason phrase, so a 404 gives "Not Found".
        this.message = message != null ? message : httpStatus.getReasonPhrase();
        this.errorCode = errorCode;
        this.errorResult = errorResult;
        if (errors == null) {
            this.errors = null;
        } else {
            Map<String, String> map = new java.util.LinkedHashMap<>();
            // Keeps the first message per field, in insertion order; two errors on "email" yield
            // one entry holding the first message.
            errors.forEach(e -> map.putIfAbsent(e.getField(), e.getDefaultMessage()));
            this.errors = map;
        }
    }
}
