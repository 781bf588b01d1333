/*
 * Asks Spring MVC's handler mapping whether a controller would handle the request, so the security
 * handlers can tell unknown URLs from protected ones.
 */
package com.torlaren.global.config;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

import jakarta.servlet.http.HttpServletRequest;

/**
 * 요청이 컨트롤러 매핑에 해당하는지 확인한다 (메서드만 다르면 존재하는 것으로 본다).
 */
@Component
public class HttpRequestEndPointChecker {

    private final RequestMappingHandlerMapping handlerMapping;

    /**
     * The qualifier selects the MVC annotation handler mapping bean by name.
     */
    public HttpRequestEndPointChecker(@Qualifier("requestMappingHandlerMapping") RequestMappingHandlerMapping handlerMapping) {
        this.handlerMapping = handlerMapping;
    }

    public boolean isEndpointExist(HttpServletRequest request) {
        // getHandler needs a parsed request path. A request still in the security filter chain may
        // not have one yet, so it is parsed and cached here.
        if (!ServletRequestPathUtils.hasParsedRequestPath(request)) {
            ServletRequestPathUtils.parseAndCache(request);
        }
        try {
            return handlerMapping.getHandler(request) != null;
        } catch (Exception e) {
            // Any lookup exception, not only a method mismatch, counts as an existing endpoint.
            return true;
        }
    }
}
