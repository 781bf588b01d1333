/*
 * Unchecked exception carrying an HTTP status code and, optionally, a message and status text.
 */
package com.torlaren.global.infra.restapi.exception;

public class ExtServerIntervalException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int statusCode;
    /**
     * This stays null unless the three-argument constructor is used.
     */
    private String statusText;

    public ExtServerIntervalException(int statusCode) {
        this.statusCode = statusCode;
    }

    public ExtServerIntervalException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }

    public ExtServerIntervalException(int statusCode, String msg, String statusText) {
        super(msg);
        this.statusCode = statusCode;
        this.statusText = statusText;
    }
}
