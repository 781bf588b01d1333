package com.torlaren.global.error.exception;

/**
 * USER 관련 Exception
 *
 */
@SuppressWarnings("serial")
public class UserException extends RuntimeException {
}
