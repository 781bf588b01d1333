package com.torlaren.global.config.security.handler;

import com.torlaren.global.config.security.event.LoginAttemptEvent;
import com.torlaren.global.config.security.service.CustomUserDetailsService;
import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.jwt.SystemUserTokenUtil;
import com.torlaren.global.utils.jwt.TokenUtils;
import com.torlaren.global.utils.spring.ServletRequestUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * 로그인 성공 시 JWT 토큰을 발급하고 쿠키에 저장하는 핸들러
 * <p>
 * <b>처리 순서:</b>
 * <ol>
 *   <li>인증된 AdminAccount로부터 AdminUser 추출</li>
 *   <li>JWT 토큰 생성 (2시간 만료)</li>
 *   <li>쿠키에 토큰 저장</li>
 *   <li>로그인 성공 정보 갱신 (updateSuccessLogin)</li>
 *   <li>로그인 이력 이벤트 발행</li>
 *   <li>returnUrl 또는 메인 페이지로 리다이렉트</li>
 * </ol>
 * </p>
 *
 * <p><b>Secure 플래그:</b></p>
 * <p>
 * 요청이 HTTPS인지 여부(request.isSecure())에 따라 결정
 * </p>
 *
 * @see com.torlaren.global.utils.jwt.TokenUtils
 * @see CustomUserDetailsService#updateSuccessLogin(String)
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class CustomAuthSuccessHandler implements AuthenticationSuccessHandler {

    /** JWT 토큰 생성 및 관리 유틸리티 */
    private final TokenUtils<AdminUser> adminUserTokenUtils;

    /** 사용자 정보 갱신을 위한 서비스 */
    private final CustomUserDetailsService customUserDetailsService;

    /**
     * Publishes LoginAttemptEvent; LoginEventListener saves it asynchronously.
     */
    private final ApplicationEventPublisher eventPublisher;

    /**
     * 로그인 성공 시 호출되는 메서드
     * <p>
     * JWT 토큰을 생성하여 쿠키에 저장하고, 사용자를 returnUrl 또는 메인 페이지로 리다이렉트합니다.
     * </p>
     *
     * @param request 로그인 요청 정보
     * @param response 응답 객체 (쿠키 설정 및 리다이렉트)
     * @param authentication 인증 정보 (AdminAccount 포함)
     * @throws IOException 리다이렉트 처리 실패 시 발생
     */
    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {
        // authentication에서 사용자 정보 추출
        AdminAccount adminAccount = (AdminAccount) authentication.getPrincipal();
        // Assumes the principal is an AdminAccount; any other principal type throws
        // ClassCastException here.
        AdminUser adminUser = adminAccount.getAdminUser();

        // JWT 토큰 생성
        Calendar cal = Calendar.getInstance();
        // 60 * 60 * 2 = 7200 seconds. The cookie max age below uses the same value, so the token
        // and the cookie expire together; change both at once.
        cal.add(Calendar.SECOND, 60 * 60 * 2);  // 2시간 후 만료
        Date expireDate = cal.getTime();
        // The expiry is measured from the server's local clock at the time of login.
        String token = adminUserTokenUtils.generateJwtToken(adminUser, expireDate);

        // 쿠키에 토큰 저장 (Secure 플래그는 요청의 HTTPS 여부를 따름)
        SystemUserTokenUtil.addTokenCookiesToResponse(response, token, 60 * 60 * 2L, request.isSecure());

        // updateSuccessLogin runs before the event is published, so login history is written only
        // after the success update returns without throwing.
        log.info("로그인 성공: adminId={}, adminName={}", adminUser.getAdminId(), adminUser.getAdminName());

        // 로그인 성공 정보 갱신
        customUserDetailsService.updateSuccessLogin(adminUser.getAdminId());

        // 로그인 이력 저장을 위한 이벤트 발행 (성공)
        eventPublisher.publishEvent(LoginAttemptEvent.builder()
                .loginId(adminUser.getAdminId())
                .successYn(YesOrNo.Y)
                .accessIp(ServletRequestUtil.getClientIP(request))
                .accessBrowser(request.getHeader("User-Agent"))
                .failReason(null)
                .build());

        // 저장된 이전 페이지로 리다이렉트
        // 보안 검증:
        //   1. "/" 로 시작 (상대 경로 강제)
        //   2. "//", "/\" 로 시작 안함 (프로토콜 상대 URL 방지)
        //   3. contextPath로 시작하지 않으면 contextPath를 붙임
        String returnUrl = request.getParameter("returnUrl");
        // Only same-site paths are accepted. "/admin" passes, while "//host" and "/\host" are
        // rejected because browsers can read them as a different host. Absolute URLs fail the
        // startsWith("/") test.
        if (returnUrl != null && !returnUrl.isBlank()
                && returnUrl.startsWith("/")
                && !returnUrl.startsWith("//")
                && !returnUrl.startsWith("/\\")) {
            // contextPath가 있으면 returnUrl에 포함되어 있는지 확인
            String contextPath = request.getContextPath();
            // Example with context "/app": "/app/x" is used unchanged, while "/x" and "/apple"
            // become "/app/x" and "/app/apple".
            if (contextPath != null && !contextPath.isEmpty()) {
                // returnUrl이 contextPath로 시작하면 그대로 사용
                if (returnUrl.startsWith(contextPath + "/")) {
                    response.sendRedirect(returnUrl);
                } else {
                    // 그렇지 않으면 contextPath 추가
                    response.sendRedirect(contextPath + returnUrl);
                }
            } else {
                // Reached only when the context path is empty, so this is effectively the
                // returnUrl on its own.
                response.sendRedirect(contextPath + returnUrl);
            }
        } else {
            // returnUrl이 없거나 안전하지 않으면 메인 페이지로
            response.sendRedirect(request.getContextPath() + "/");
        }
    }
}
