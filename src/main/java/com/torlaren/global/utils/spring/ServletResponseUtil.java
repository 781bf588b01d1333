/*
 * Writes a JSON body directly to the servlet response, for code that runs outside normal
 * controller return handling.
 */
package com.torlaren.global.utils.spring;

import java.io.IOException;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletResponse;

/**
 * 필터/핸들러에서 JSON 응답을 직접 쓴다. ResponseEntity면 그 상태와 본문을 쓴다.
 */
@Component
public class ServletResponseUtil<T> {

    public void writeBody(HttpServletResponse response, ObjectMapper objectMapper, T body) throws IOException {
        Object content = body;
        // From a ResponseEntity only the status and body are copied; its headers are not written.
        if (body instanceof ResponseEntity<?> entity) {
            response.setStatus(entity.getStatusCode().value());
            content = entity.getBody();
        }
        // The content type is set before getWriter so the writer encodes UTF-8. A null body
        // serialises as the JSON literal null.
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(objectMapper.writeValueAsString(content));
    }
}
