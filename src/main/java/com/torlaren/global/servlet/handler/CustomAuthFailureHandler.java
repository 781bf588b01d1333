/*
 * Handles a failed form login. It decides whether the account is now locked, publishes a
 * LoginAttemptEvent recording the failure, and redirects to the login page with the matching
 * status code.
 */
package com.torlaren.global.servlet.handler;

import java.io.IOException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.config.security.event.LoginAttemptEvent;
import com.torlaren.global.config.security.service.CustomUserDetailsService;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.spring.ServletRequestUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.RequiredArgsConstructor;

/**
 * 로그인 실패: 실패 횟수 기록, 실패 이력 이벤트 발행, /login?error=코드 로 이동
 */
@Component
@RequiredArgsConstructor
public class CustomAuthFailureHandler implements AuthenticationFailureHandler {

    private final CustomUserDetailsService customUserDetailsService;
    private final ApplicationEventPublisher eventPublisher;

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
                                        AuthenticationException exception) throws IOException {
        String userId = request.getParameter("userId");
        // A missing userId parameter becomes "", which skips the failure count.
        String loginId = userId != null ? userId.trim() : "";
        // A LockedException short-circuits the check, so updateFailLogin is not called for an
        // account that is already locked. Otherwise, a true result from updateFailLogin marks the
        // account as locked by this attempt.
        boolean locked = exception instanceof LockedException
                || (!loginId.isEmpty() && customUserDetailsService.updateFailLogin(loginId));
        LoginAuthorizeStatus status = locked ? LoginAuthorizeStatus.ACCOUNT_LOCKED : LoginAuthorizeStatus.BAD_CREDENTIALS;

        // The event records the status name as the failure reason, such as ACCOUNT_LOCKED.
        eventPublisher.publishEvent(LoginAttemptEvent.builder()
                .loginId(loginId)
                .successYn(YesOrNo.N)
                .accessIp(ServletRequestUtil.getClientIP(request))
                .accessBrowser(request.getHeader("User-Agent"))
                .failReason(status.name())
                .build());

        // A locked account redirects to /login?error=L006 and a wrong password to
        // /login?error=L005. The context path prefix keeps the redirect correct when the app is
        // deployed under a sub-path.
        response.sendRedirect(request.getContextPath() + "/login?error=" + status.getCode());
    }
}
