/*
 * Unchecked exception whose message starts with its category in brackets. For example, category
 * BadPaddingException with message "x" gives "[BadPaddingException] x". The category is also kept
 * in a field that code in this package can read.
 */
package com.torlaren.global.utils.encryption.aes;

public class CustomAesException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	final ExceptionType exceptionType;
	
	public CustomAesException(ExceptionType exceptionType, String message) {
		super(new StringBuilder().append('[').append(exceptionType.name()).append("] ").append(message).toString());
		this.exceptionType = exceptionType;
	}

	public CustomAesException(ExceptionType exceptionType, String message, Throwable cause) {
		super(new StringBuilder().append('[').append(exceptionType.name()).append("] ").append(message).toString(), cause);
		this.exceptionType = exceptionType;
	}

	/**
	 * Constant names match the exception class names, and name() supplies the bracketed prefix.
	 */
	public enum ExceptionType {
		InvalidAlgorithmParameterException,
		NoSuchPaddingException,
		IllegalBlockSizeException,
		NoSuchAlgorithmException,
		BadPaddingException,
		InvalidKeyException,
		IllegalArgumentException
	}
}
