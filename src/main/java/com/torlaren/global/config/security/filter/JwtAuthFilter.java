package com.torlaren.global.config.security.filter;

import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.utils.jwt.SystemUserTokenUtil;
import com.torlaren.global.utils.jwt.TokenUtils;

import io.jsonwebtoken.Claims;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * JWT 인증 필터 (ArkoLearn)
 * <p>쿠키에서 JWT를 추출하고, 인증 처리를 담당합니다.</p>
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class JwtAuthFilter extends OncePerRequestFilter {
    /**
     * The filter only reads the token. Issuing and refreshing it happen elsewhere.
     */
    private final TokenUtils<AdminUser> tokenUtils;
    
    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain chain) throws ServletException, IOException {
        // JWT 토큰 추출 및 검증
        Cookie tokenCookie = SystemUserTokenUtil.getTokenFromCookie(request);
        // A missing or invalid cookie leaves the context unauthenticated, and the request still
        // continues down the chain. Access rules decide later whether that is allowed.
        if (tokenCookie != null && tokenUtils.isValidToken(tokenCookie.getValue())) {
            // Parsing happens only after isValidToken passes, but a failure while building the
            // user is still caught. The request then proceeds as anonymous instead of ending with
            // an error.
            try {
                // 토큰에서 클레임(사용자 정보) 추출
                Claims claims = tokenUtils.getClaimsFromToken(tokenCookie.getValue());
                // 클레임에서 AdminUser 객체 생성
                AdminUser adminUser = AdminUser.of(claims);
                // The principal built from claims keeps no password value, so none is held in the
                // security context.
                adminUser.setHashedPassword("");
                // AdminAccount 객체 생성
                AdminAccount adminAccount = new AdminAccount(adminUser);
                // Spring Security 인증 객체 생성
                UsernamePasswordAuthenticationToken authentication =
                        new UsernamePasswordAuthenticationToken(
                                adminAccount,
                                null,
                                adminAccount.getAuthorities()
                        );
                // SecurityContext에 인증 정보 설정
                SecurityContextHolder.getContext().setAuthentication(authentication);
            } catch (Exception e) {
                // 토큰 파싱 또는 클레임 처리 중 오류 발생 시 로그 기록 및 SecurityContext 초기화
                log.warn("JWT 파싱 실패: {}", e.getMessage());
                // Clears any partially set authentication so a half-built user is never treated as
                // logged in.
                SecurityContextHolder.clearContext();
            }
        }
        // 필터 체인 계속 진행
        chain.doFilter(request, response);
    }
}
