/*
 * Handles Spring Security access-denied failures by choosing one of three responses. If the
 * checker reports no matching endpoint, the error handler answers not found. For an existing
 * endpoint, a CSRF token failure or an API request goes to the unauthorized-response handler with
 * a status code. A page request is forwarded to /error with 403, after the authenticated admin's
 * layout values are stored as request attributes.
 */
package com.torlaren.global.config.security.handler;

import com.torlaren.domain.admin.dto.PermissionViewMapper;
import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.config.HttpRequestEndPointChecker;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.servlet.handler.ErrorResponseHandler;
import com.torlaren.global.utils.SecurityContextHelper;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;
import org.springframework.security.web.csrf.InvalidCsrfTokenException;
import org.springframework.stereotype.Component;

/**
 * Spring Security에서 접근 거부(AccessDeniedException) 발생 시 호출되는 핸들러입니다.
 * <p>
 * 예: 권한이 없는 리소스 접근, CSRF 토큰 오류 등
 * AccessDeniedException 발생 시 적절한 응답 처리를 담당합니다.
 * </p>
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class CustomAccessDeniedHandler extends AccessDeniedHandlerImpl {
    // 엔드포인트 존재 여부 확인을 위한 체커
    private final HttpRequestEndPointChecker endPointChecker;

    // 인증/권한 실패 응답 처리 핸들러
    private final UnAuthResponseHandler unAuthResponseHandler;

    // 에러용 응답처리 포워딩핸들러
    private final ErrorResponseHandler errorResponseHandler;

    // 메뉴 권한 조회 서비스
    private final PermissionService permissionService;

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException) throws IOException, ServletException {
        log.debug("CustomAccessDeniedHandler.handle() is called : {}", request.getRequestURI());
        // 존재하지 않는 endPoint는 Not Found로 처리
        if(endPointChecker.isEndpointExist(request)){

            // InvalidCsrfTokenException is an AccessDeniedException subtype, so bad CSRF tokens
            // land here; other CSRF exception types that are not this subclass fall into the else
            // branch and are treated as missing rights.
            if(accessDeniedException instanceof InvalidCsrfTokenException){
                // CSRF 오류
                log.debug("InvalidCsrfTokenException is occurred");
                log.debug("request uri : {}", request.getRequestURI());
                unAuthResponseHandler.handleUnAuthorizeRequest(request, response, LoginAuthorizeStatus.NOT_VALID_CSRF);
            } else {
                // 권한 없음
                log.warn("접근 거부: URI [{}]", request.getRequestURI());
                // API 요청인지 판별
                String acceptHeader = request.getHeader("Accept");
                // Either signal is enough: an Accept header of "text/html, application/json"
                // counts as API, and so does a URI of "/app/api/users" when the context path is
                // "/app".
                boolean isApiRequest = (acceptHeader != null && acceptHeader.contains("application/json"))
                        || request.getRequestURI().startsWith(request.getContextPath() + "/api/");
                if (isApiRequest) {
                    // API 요청은 인증 실패 응답 핸들러로 처리
                    unAuthResponseHandler.handleUnAuthorizeRequest(request, response, LoginAuthorizeStatus.NO_RIGHT);
                } else {
                    // 페이지 요청은 레이아웃용 사용자 정보를 담아 /error 로 forward
                    AdminUser adminUser = SecurityContextHelper.getAuthenticatedAdmin();
                    // With no authenticated admin the forward still happens, just without the
                    // layout attributes.
                    if (adminUser != null) {
                        // Skips the permission lookup when an earlier step already put "perms" on
                        // this request.
                        if (request.getAttribute("perms") == null) {
                            // Permissions are fetched by the admin's role key and reshaped into a
                            // nested map for the view.
                            Map<String, Map<String, Object>> permissions = PermissionViewMapper.toMap(
                                permissionService.getPermissions(adminUser.getRoleKey())
                            );
                            request.setAttribute("perms", permissions);
                        }
                        request.setAttribute("myUserId", adminUser.getAdminNo());
                        request.setAttribute("myInstKey", adminUser.getInstKey());
                        request.setAttribute("myInstName", adminUser.getPblName());
                        request.setAttribute("myIsRoot", adminUser.isRoot());
                    }
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    // A plain forward does not fill in the servlet error attributes the way a
                    // container error dispatch does, so the status and message are set here for
                    // the /error handler to read.
                    request.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, HttpServletResponse.SC_FORBIDDEN);
                    request.setAttribute(RequestDispatcher.ERROR_MESSAGE, "접근 권한이 없습니다.");
                    // The forward reuses this request and response, so every attribute set above
                    // reaches the error view.
                    request.getRequestDispatcher("/error").forward(request, response);
                }
            }
        } else {
            // 엔드포인트가 없는 경우 404
            errorResponseHandler.responseNotFound(request, response);
        }
    }
}
