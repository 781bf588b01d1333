/*
 * Spring Security calls commence when an unauthenticated request reaches a protected resource. It
 * first asks HttpRequestEndPointChecker whether the URL maps to a controller. Known URLs go to
 * UnAuthResponseHandler with NOT_LOGIN, and unknown URLs go to ErrorResponseHandler for a 404.
 */
package com.torlaren.global.config.security;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.config.HttpRequestEndPointChecker;
import com.torlaren.global.config.security.handler.UnAuthResponseHandler;
import com.torlaren.global.servlet.handler.ErrorResponseHandler;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.RequiredArgsConstructor;

/**
 * 로그인하지 않은 요청: 없는 주소는 404, API는 401 JSON, 화면은 로그인으로 보낸다.
 */
@RequiredArgsConstructor
public class CustomAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private final HttpRequestEndPointChecker endPointChecker;
    private final UnAuthResponseHandler unAuthResponseHandler;
    private final ErrorResponseHandler errorResponseHandler;

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authException) throws IOException, ServletException {
        // Checking for the endpoint first means a request to an address that does not exist gets a
        // not-found response, not a login prompt.
        if (endPointChecker.isEndpointExist(request)) {
            unAuthResponseHandler.handleUnAuthorizeRequest(request, response, LoginAuthorizeStatus.NOT_LOGIN);
        } else {
            errorResponseHandler.responseNotFound(request, response);
        }
    }
}
