/*
 * Unchecked exception that records a LoginAuthorizeStatus and turns such a status into an
 * HttpErrorResponse. The constructors store the status. The static getRestErrorResponse methods
 * build the response from the status code plus either a given message or the status's own message.
 */
package com.torlaren.global.error.exception;

import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.error.model.HttpErrorResponse;

import org.springframework.http.HttpStatus;

public class UnauthorizedException  extends RuntimeException {
    private static final long serialVersionUID = 5036704295075016707L;

    /**
     * Stays null when the no-argument constructor is used.
     */
    private LoginAuthorizeStatus tokenAuthorizeStatus;

    public UnauthorizedException() {
        super("UnauthorizedException");
    }

    public UnauthorizedException(LoginAuthorizeStatus tokenAuthorizeStatus, String message, Throwable cause) {
        super(message, cause);
        this.tokenAuthorizeStatus = tokenAuthorizeStatus;
    }

    public UnauthorizedException(LoginAuthorizeStatus tokenAuthorizeStatus, String message) {
        super(message);
        this.tokenAuthorizeStatus = tokenAuthorizeStatus;
    }

    public UnauthorizedException(LoginAuthorizeStatus tokenAuthorizeStatus) {
        super("UnauthorizedException");
        this.tokenAuthorizeStatus = tokenAuthorizeStatus;
    }

    public LoginAuthorizeStatus getTokenAuthorizeStatus() {
        return this.tokenAuthorizeStatus;
    }

    /**
     * Starts from 401 and switches to 403 only for NO_RIGHT or NOT_VALID_LEVEL, so NO_RIGHT yields
     * FORBIDDEN and any other status yields UNAUTHORIZED. The error code always comes from the
     * given status.
     */
    public static HttpErrorResponse getRestErrorResponse(LoginAuthorizeStatus tokenAuthorizeStatus, String message) {
        HttpStatus httpStatus = HttpStatus.UNAUTHORIZED;
        if (tokenAuthorizeStatus == LoginAuthorizeStatus.NO_RIGHT || tokenAuthorizeStatus == LoginAuthorizeStatus.NOT_VALID_LEVEL) {
            httpStatus = HttpStatus.FORBIDDEN;
        }

        return HttpErrorResponse.builder()
                .httpStatus(httpStatus)
                .message(message)
                .errorCode(tokenAuthorizeStatus.getCode())
                .build();
    }

    /**
     * Uses the status's own message as the response text.
     */
    public static HttpErrorResponse getRestErrorResponse(LoginAuthorizeStatus tokenAuthorizeStatus) {
        return getRestErrorResponse(tokenAuthorizeStatus, tokenAuthorizeStatus.getMessage());
    }
}
