package com.torlaren.global.config.spring;

/**
 * 설명 : 로그인 시 session key 상수
 */
public interface SessionConstants {

    // 패스워드 실패 횟수
    String PASSWORD_FAIL_COUNT = "CB_PASS_FAIL_COUNT";
    /**
     * Session key paired with PASSWORD_FAIL_COUNT; the string values must stay stable for sessions
     * already in use.
     */
    String PASSWORD_FAIL_LOCK_TIME = "CB_PASS_FAIL_LOCK_TIME";
    // SNS 페이지정보 공유
    String SNS_PAGE_PARAM = "snsPageParam";
    // SNS 입력 폼의 페이지 상태 관리
    String PAGE_STATE = "pageState";
}
