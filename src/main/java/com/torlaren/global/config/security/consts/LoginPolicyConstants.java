/*
 * Holds fixed login-policy values: lock threshold, password change cycle, session lengths and
 * failure notices.
 */
package com.torlaren.global.config.security.consts;

/*
 * 로그인 정책 상수
 */
public class LoginPolicyConstants {

	//잠금 횟수
	public static final int MAX_PASSWORD_ATTEMPT = 5;

	// 패스워드 변경 주기
	public static final int PASSWORD_CHANGE_CYCLE = 90;

	// 세션 유지시간 (2시간)
	public final static int MAX_AGE_SECONDS = 60 * 120;

	//자동로그인 유지기간
	public final static short AUTO_LOGIN_EXPIRE_DAYS = 30;

	//추가 세션시간
	public final static int ADD_MAX_AGE_SECONDS = 60 * 10;

	//패스워드 오류 횟수
	public final static int MAX_PASSWORD_FAIL_COUNT = 5;

	//패스워드 오류 안내 횟수	
	public final static int PASSWORD_FAIL_NOTIFY_COUNT = 3;

	//계정 잠금시간
	public final static int PASSWORD_FAIL_LOCK_TIME = 1;

	/**
	 * The counts 3 and 5 and the one-minute lock are typed into this text, so changing the
	 * matching constants leaves it unchanged.
	 */
	public static final String PASSWORD_FAIL_MSG = "아이디 혹은 비밀번호 입력 오류 3회 이상 초과되었습니다. <br/>5회 오류시 1분간 로그인이 불가능합니다.";

	public static final String ACCOUNT_LOCK_MSG = "아이디 혹은 비밀번호 입력 오류 5회로 <br/>1분간 로그인이 불가능합니다.";
}
