/*
 * Login and authorization status codes, each pairing a short code with the message shown to the
 * user.
 */
package com.torlaren.global.code;

import java.util.Arrays;

import com.torlaren.global.config.security.consts.LoginPolicyConstants;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * 로그인/권한 상태 코드
 */
@Getter
@RequiredArgsConstructor
public enum LoginAuthorizeStatus {
    NOT_LOGIN("L001", "로그인이 필요합니다."),
    NO_RIGHT("L002", "접근 권한이 없습니다."),
    NOT_VALID_LEVEL("L003", "권한 등급이 올바르지 않습니다."),
    NOT_VALID_CSRF("L004", "유효하지 않은 요청입니다."),
    BAD_CREDENTIALS("L005", "아이디 혹은 비밀번호가 일치하지 않습니다."),
    ACCOUNT_LOCKED("L006", LoginPolicyConstants.ACCOUNT_LOCK_MSG);

    private final String code;
    private final String message;

    /**
     * Looks up a status by its code, so "L005" gives BAD_CREDENTIALS; an unknown or null code
     * gives null.
     */
    public static LoginAuthorizeStatus getEnum(String code) {
        return Arrays.stream(values()).filter(s -> s.code.equals(code)).findFirst().orElse(null);
    }
}
