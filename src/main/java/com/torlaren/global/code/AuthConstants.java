/*
 * Holds two fixed lists of path patterns: pages reachable without login, and paths open to any
 * logged-in user regardless of menu permission.
 */
package com.torlaren.global.code;

import java.util.List;

/**
 * 인증 없이 열리는 URL과 로그인만 필요한 URL
 */
public final class AuthConstants {

    public static final List<String> PUBLIC_URLS = List.of("/login", "/login/process", "/error", "/error/**");

    public static final List<String> COMMON_AUTHENTICATED_URLS = List.of(
            "/", "/api/notification/**", "/api/common/**", "/upload/image/**", "/api/search/**");

    /**
     * The private constructor keeps this a constants holder that is never instantiated.
     */
    private AuthConstants() {
    }
}
