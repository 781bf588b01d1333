/*
 * Unchecked exception for a failed login, carrying a message and, optionally, the underlying
 * cause.
 */
package com.torlaren.global.error.exception;

/**
 * 로그인 실패시 에러
 *
 */
public class LoginAuthorizationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LoginAuthorizationException(String msg) {
		super(msg);
	}

	public LoginAuthorizationException(String msg, Throwable t) {
		super(msg, t);
	}
}
