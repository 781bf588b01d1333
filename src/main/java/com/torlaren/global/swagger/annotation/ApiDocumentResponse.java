/*
 * Attaches the standard set of documented responses (200, 400, 401, 403, 404, 500) to a method for
 * the generated OpenAPI docs. The ANNOTATION_TYPE target also lets it be placed on other
 * annotations.
 */
package com.torlaren.global.swagger.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

/**
 * API 문서의 공통 응답 코드
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@ApiResponses({
        @ApiResponse(responseCode = "200", description = "성공"),
        @ApiResponse(responseCode = "400", description = "잘못된 요청"),
        @ApiResponse(responseCode = "401", description = "로그인 필요"),
        @ApiResponse(responseCode = "403", description = "권한 없음"),
        @ApiResponse(responseCode = "404", description = "대상 없음"),
        @ApiResponse(responseCode = "500", description = "서버 오류")
})
public @interface ApiDocumentResponse {
}
