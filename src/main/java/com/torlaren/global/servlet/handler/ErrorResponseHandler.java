/*
 * Answers a request to an unknown address: URIs containing "/api" get a 404 JSON body, and others
 * get the container's 404 error page.
 */
package com.torlaren.global.servlet.handler;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torlaren.global.error.model.RestErrorResponse;
import com.torlaren.global.utils.spring.ServletResponseUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.RequiredArgsConstructor;

/**
 * 없는 주소: API는 404 JSON, 화면은 404 에러 페이지
 */
@Component
@RequiredArgsConstructor
public class ErrorResponseHandler {

    private final ObjectMapper objectMapper;
    private final ServletResponseUtil<RestErrorResponse> responseUtil;

    public void responseNotFound(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Matches "/api" anywhere in the URI, not only as a prefix.
        if (request.getRequestURI().contains("/api")) {
            responseUtil.writeBody(response, objectMapper, new RestErrorResponse(HttpStatus.NOT_FOUND));
            // Flushing commits the response, so nothing later can change the written status or
            // body.
            response.getWriter().flush();
        } else {
            // sendError lets the servlet container render its configured 404 page.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
