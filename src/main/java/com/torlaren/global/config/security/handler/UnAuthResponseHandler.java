package com.torlaren.global.config.security.handler;

import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.error.exception.UnauthorizedException;
import com.torlaren.global.error.model.HttpErrorResponse;
import com.torlaren.global.error.model.RestErrorResponse;
import com.torlaren.global.utils.jwt.SystemUserTokenUtil;
import com.torlaren.global.utils.spring.ServletResponseUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 인증 실패 시 클라이언트 응답을 담당하는 핸들러입니다.
 * <p>
 * JWT 토큰 검증 실패, 세션 없음, 로그인 필요 등의 상황 발생 시 적절한 HTTP 응답을 클라이언트에 전송합니다.
 * </p>
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class UnAuthResponseHandler {

    /**
     * Serializes the JSON error body.
     */
    private final ObjectMapper objectMapper;

    /**
     * Writes the serialized body to the response.
     */
    private final ServletResponseUtil<RestErrorResponse> restResponseUtil;

    /**
     * Branches on whether the URI contains "/api", so any path containing that substring counts as
     * an API call. A null customMessage falls back to the status's default message.
     */
    public void handleUnAuthorizeRequest(
            HttpServletRequest request,
            HttpServletResponse response,
            LoginAuthorizeStatus authorizeStatus,
            String postServiceStatusCode,
            String customMessage
    ) throws IOException {
        // This is a substring match, unlike the prefix check in CustomAccessDeniedHandler.
        if(request.getRequestURI().contains("/api")){
            log.info("handleUnAuthorizeRequest - API 요청");
            // API 요청에 대한 처리
            if(customMessage == null){
                // 기본 로직
                responseUnauthorizedJson(response, authorizeStatus);
            } else {
                // 커스텀 메시지
                responseUnauthorizedJson(response, authorizeStatus, customMessage);
            }
        } else {
            // HTML 요청에 대한 처리
            log.info("handleUnAuthorizeRequest - 페이지 요청");
            // For page requests, only NOT_LOGIN produces a redirect. Every other status gets a
            // JSON body even though the client is a page.
            if(LoginAuthorizeStatus.NOT_LOGIN == authorizeStatus){
                // 에러 메시지가 있으면 세션에 저장 (로그인 페이지에서 alert 표시용)
                if (customMessage != null && !customMessage.isBlank()) {
                    // This creates a session if none exists, so the message survives the redirect.
                    request.getSession().setAttribute("AUTH_ERROR_MESSAGE", customMessage);
                }
                // 로그인이 필요한 경우만 /login으로 redirect
                String requestUri = request.getRequestURI();
                String queryString = request.getQueryString();
                // Example: "/app/a" with query "b=1" becomes "/app/a?b=1", encoded as
                // "%2Fapp%2Fa%3Fb%3D1". The path already includes the context path, and
                // CustomAuthSuccessHandler keeps it as is.
                String returnPath = requestUri + (queryString != null ? "?" + queryString : "");
                String encodedReturnUrl = URLEncoder.encode(returnPath, StandardCharsets.UTF_8);
                response.sendRedirect(request.getContextPath() + "/login?returnUrl=" + encodedReturnUrl);
            }
            else {
                responseUnauthorizedJson(response, authorizeStatus);
            }
        }
    }

    /**
     * Page requests are redirected for every status. returnUrl is added only when a token cookie
     * exists, meaning the user had logged in before.
     */
    public void handleUnAuthorizeRequest(HttpServletRequest request, HttpServletResponse response, LoginAuthorizeStatus authorizeStatus) throws IOException {
        if(request.getRequestURI().contains("/api")){
            // API 요청에 대한 처리
            responseUnauthorizedJson(response, authorizeStatus);
        } else {
            // HTML 요청에 대한 처리
            Cookie existingToken = SystemUserTokenUtil.getTokenFromCookie(request);
            if(existingToken != null){
                // 현재 경로를 returnUrl로 담아 로그인 페이지로 리다이렉션
                String requestUri = request.getRequestURI();
                String queryString = request.getQueryString();
                String returnPath = requestUri + (queryString != null ? "?" + queryString : "");
                String encodedReturnUrl = URLEncoder.encode(returnPath, StandardCharsets.UTF_8);
                response.sendRedirect(request.getContextPath() + "/login?returnUrl=" + encodedReturnUrl);
            } else {
                response.sendRedirect(request.getContextPath() + "/login");
            }
        }
    }


    /**
     * Status 코드와 함께 json 형태의 에러 메시지 응답 처리
     *
     * @param response              http 응답 객체
     * @param loginAuthorizeStatus  로그인/권한 상태
     * @param message               응답 메시지
     * @throws IOException          io 예외
     */
    public void responseUnauthorizedJson(HttpServletResponse response, LoginAuthorizeStatus loginAuthorizeStatus, String message) throws IOException {
        // Builds the error body from the status and message; the HTTP status itself is handled by
        // the helper calls, not by this method.
        HttpErrorResponse httpErrorResponse = UnauthorizedException.getRestErrorResponse(loginAuthorizeStatus, message);
        RestErrorResponse restErrorResponse = new RestErrorResponse(httpErrorResponse);
        restResponseUtil.writeBody(response, objectMapper, restErrorResponse);
        // Flushing commits the response, so the status and headers cannot be changed after this
        // call.
        response.getWriter().flush();
    }

    /**
     * json 형태의 기본 메시지 응답 처리
     *
     * @param response              http 응답 객체
     * @param loginAuthorizeStatus  로그인 인증 상태
     * @throws IOException          io 예외
     */
    public void responseUnauthorizedJson(HttpServletResponse response, LoginAuthorizeStatus loginAuthorizeStatus) throws IOException {
        // Uses the status's default message.
        responseUnauthorizedJson(response, loginAuthorizeStatus, loginAuthorizeStatus.getMessage());
    }

}
