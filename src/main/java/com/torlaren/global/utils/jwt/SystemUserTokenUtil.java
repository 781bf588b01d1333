/*
 * Reads and writes the cookie that carries the login token.
 */
package com.torlaren.global.utils.jwt;

import java.util.Arrays;

import org.springframework.http.ResponseCookie;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * 로그인 토큰 쿠키 (이름 arkotkn; 로그아웃이 같은 이름으로 지운다)
 */
public final class SystemUserTokenUtil {

    public static final String TOKEN_COOKIE_NAME = "arkotkn";

    private SystemUserTokenUtil() {
    }

    /**
     * Returns the first cookie with the token name and a non-blank value. Returns null when the
     * request has no cookies or none qualifies.
     */
    public static Cookie getTokenFromCookie(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        return Arrays.stream(cookies)
                .filter(c -> TOKEN_COOKIE_NAME.equals(c.getName()) && c.getValue() != null && !c.getValue().isBlank())
                .findFirst().orElse(null);
    }

    public static void addTokenCookiesToResponse(HttpServletResponse response, String token, long maxAgeSeconds, boolean secure) {
        // HttpOnly hides the token from scripts, SameSite Strict keeps it off cross-site requests,
        // and path / sends it to every page and API. When secure is false the cookie also travels
        // over plain HTTP.
        ResponseCookie cookie = ResponseCookie.from(TOKEN_COOKIE_NAME, token)
                .maxAge(maxAgeSeconds)
                .path("/")
                .httpOnly(true)
                .sameSite("Strict")
                .secure(secure)
                .build();
        // addHeader appends rather than replaces, so other Set-Cookie headers already on the
        // response are kept.
        response.addHeader("Set-Cookie", cookie.toString());
    }
}
