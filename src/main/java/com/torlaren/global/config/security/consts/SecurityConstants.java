/*
 * Shared names for the auth header, the CSRF header and value, and the session attributes that
 * hold the CSRF token, logged-in user and auth error message.
 */
package com.torlaren.global.config.security.consts;

public interface SecurityConstants {

    public static final String AUTH_HEADER_NAME = "Authorization";	// 인증 정보 Header Name

    public static final String CSRF_HEADER_NAME = "X-CSRF-TOKEN";   //csrf 방지 시 사용할 Header Name
    public static final String CSRF_VALUE_NAME = "_globl_pfsa";

    public static final String CSRF_SESSION_ATTR_NAME = "CSRF_TOKEN"; //session에 저장될 csrf 토큰의 이름

    public static final String SESSION_USER_NAME = "_LOGIN_USER";	//로그인 사용자 세션 속성명

    public static final String AUTH_ERROR_MESSAGE_SESSION_ATTR_NAME = "AUTH_ERROR_MESSAGE"; //session에 인증 오류가 났을 경우 오류 메시지를 저장

}
