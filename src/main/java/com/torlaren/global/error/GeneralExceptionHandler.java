/*
 * Turns exceptions thrown from controllers into RestErrorResponse bodies with a matching HTTP
 * status and message. Spring runs the handler whose exception type is closest to the thrown one,
 * so the Exception handler only catches what no other handler matches. Most handlers log the
 * exception, then build an HttpErrorResponse carrying a status, a message and, for some, field
 * errors, an error map or an error code. The AccessDenied handler reuses the Unauthorized handler.
 * Two model attributes, client IP and application version, are also added to controller models.
 */
package com.torlaren.global.error;

import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.error.exception.CustomIllegalArgumentException;
import com.torlaren.global.error.exception.FileUploadException;
import com.torlaren.global.error.exception.SqlCRUDException;
import com.torlaren.global.error.exception.UnauthorizedException;
import com.torlaren.global.error.model.ErrorMessage;
import com.torlaren.global.error.model.HttpErrorResponse;
import com.torlaren.global.error.model.RestErrorResponse;
import com.torlaren.global.utils.spring.ServletRequestUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.FileNotFoundException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.servlet.resource.NoResourceFoundException;

/**
 * 설명 : API 예외가 발생한 경우 예외처리하는 클래스 지정 (Controller에서 예외 발생 시 처리하는 핸들러)
 */
@Slf4j
@ControllerAdvice
public class GeneralExceptionHandler {

	/**
	 * 바인딩 에러인 경우
	 */
	@ExceptionHandler(BindException.class)
	protected RestErrorResponse handleBindException(BindException exp) {
		// The full stack trace is logged at error level before the response is built.
		log.error("handleBindException", exp);

		// Gives 400 with the shared invalid-input message plus each field error from the binding
		// result.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.BAD_REQUEST)
				.message(ErrorMessage.INVALID_INPUT_VALUE.getMessage())
				.errors(exp.getBindingResult().getFieldErrors())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 유효하지 않은 값이 들어온 경우
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	protected RestErrorResponse handleMethodArgumentNotValidException(MethodArgumentNotValidException exp) {
		// Produces the same 400 shape as handleBindException, so both validation paths look alike
		// to clients.
		log.error("handleMethodArgumentNotValidException", exp);

		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.BAD_REQUEST)
				.message(ErrorMessage.INVALID_INPUT_VALUE.getMessage())
				.errors(exp.getBindingResult().getFieldErrors())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 *  인자로 전달된 값이 유효하지 않은 경우 (Request에서 변수의 자료형이 다를 경우 등...)
	 */
	@ExceptionHandler(IllegalArgumentException.class)
	protected RestErrorResponse handleIllegalArgumentException(IllegalArgumentException exp) {
		log.error("handleIllegalArgumentException", exp);

		// Only the generic invalid-input message is sent; the exception's own message stays in the
		// log.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.BAD_REQUEST)
				.message(ErrorMessage.INVALID_INPUT_VALUE.getMessage())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 인자로 전달된 값이 유효하지 않은 경우
	 */
	@ExceptionHandler(CustomIllegalArgumentException.class)
	protected RestErrorResponse handleCustomIllegalArgumentException(CustomIllegalArgumentException exp) {
		log.error("handleCustomIllegalArgumentException", exp);

		HttpErrorResponse response;
		// When the exception carries an error map it goes out as errorResult; otherwise the body
		// holds the message alone.
		if(exp.getErrorMap() != null) {
			response = HttpErrorResponse.builder()
					.httpStatus(HttpStatus.BAD_REQUEST)
					.message(exp.getMessage())
					.errorResult(exp.getErrorMap())
					.build();
		} else {
			response = HttpErrorResponse.builder()
					.httpStatus(HttpStatus.BAD_REQUEST)
					.message(exp.getMessage())
					.build();
		}

		return new RestErrorResponse(response);
	}

	/**
	 * 지원하지 않는 Http Method(GET, POST 등)를 호출 한 경우
	 */
	@ExceptionHandler(HttpRequestMethodNotSupportedException.class)
	protected RestErrorResponse handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException exp) {
		log.error("handleHttpRequestMethodNotSupportedException", exp);
		// The status-only constructor gives 405 with no custom message.
		return new RestErrorResponse(HttpStatus.METHOD_NOT_ALLOWED);
	}

	/**
	 * 권한 인증 에러인 경우
	 */
	@ExceptionHandler(UnauthorizedException.class)
	protected RestErrorResponse handleUnauthorizedException(UnauthorizedException exp) {
		log.error("handleUnauthorizedException", exp);

		// 401 is the default and stays so for every status except the two below.
		HttpStatus status = HttpStatus.UNAUTHORIZED;

		// st is dereferenced below for message and code; an UnauthorizedException without a
		// status gets the plain 401 response.
		LoginAuthorizeStatus st = exp.getTokenAuthorizeStatus();
		if (st == null) {
			return new RestErrorResponse(status);
		}

		// 해당 서비스 권한이 없거나, 적합하지 않은 사용자 레벨인 경우 Http 응답 코드 셋팅
		if(st == LoginAuthorizeStatus.NO_RIGHT || st == LoginAuthorizeStatus.NOT_VALID_LEVEL) {
			// For example NO_RIGHT yields 403, while any other status keeps 401.
			status = HttpStatus.FORBIDDEN;
		}

		// Message and error code both come from the status enum, not from the exception.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(status)
				.message(st.getMessage())
				.errorCode(st.getCode())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 기존 에러 코드로 처리할 수 없는 비즈니스 오류인 경우
	 */
	@ExceptionHandler(BusinessException.class)
	protected RestErrorResponse handleBusinessException(BusinessException exp) {
		log.error("handleBusinessException", exp);

		// Business failures become 409 with the exception's message and error code.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.CONFLICT)
				.message(exp.getMessage())
				.errorCode(exp.getErrorCode())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 요청된 리소스를 찾을 수 없는 경우 HTTP 404, NOT FOUND 처리
	 */
	@ExceptionHandler(Custom404Exception.class)
	protected RestErrorResponse handleCustom404Exception(Custom404Exception exp) {
		log.error("handleCustom404Exception", exp);

		// Gives 404 with the exception's own message.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.NOT_FOUND)
				.message(exp.getMessage())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 어떤 핸들러도 처리하지 않는 경로인 경우 HTTP 404, NOT FOUND 처리
	 */
	@ExceptionHandler(NoResourceFoundException.class)
	protected RestErrorResponse handleNoResourceFoundException(NoResourceFoundException exp) {
		// Logged at warn with the message only, unlike the other handlers, which log the full
		// stack trace at error level.
		log.warn("handleNoResourceFoundException: {}", exp.getMessage());

		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.NOT_FOUND)
				.message(exp.getMessage())
				.build();

		return new RestErrorResponse(response);
	}


	/**
	 * 파일 업로드 에러인 경우 에러 발생
	 */
	@ExceptionHandler(FileUploadException.class)
	protected RestErrorResponse handleFileUploadException(FileUploadException exp) {
		log.error("handleFileUploadException", exp);

		// Upload failures become 400 with the exception's message.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.BAD_REQUEST)
				.message(exp.getMessage())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 파일을 찾을 수 없는 경우
	 */
	@ExceptionHandler(FileNotFoundException.class)
	protected RestErrorResponse handleFileNotFoundException(FileNotFoundException exp) {
		log.error("handleFileNotFoundException", exp);

		// A fixed message is sent instead of the exception's message.
		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.NOT_FOUND)
				.message("파일을 찾을 수 없습니다.")
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 미디어타입이 지원되지 않을 경우
	 */
	@ExceptionHandler(HttpMediaTypeNotSupportedException.class)
	protected RestErrorResponse handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException exp) {
		log.error("handleHttpMediaTypeNotSupportedException", exp);

		// A fixed text replaces the exception details in the 415 response.
		String msg = "API에 보내는 Parameter의 Content-Type이 잘못되었습니다.";

		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
				.message(msg)
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 권한 미비
	 */
	@ExceptionHandler(AccessDeniedException.class)
	protected RestErrorResponse handleAccessDeniedException(AccessDeniedException exp) {
		log.error("handleAccessDeniedException", exp);
		// Delegates with NO_RIGHT, so the client gets 403 with NO_RIGHT's message and code; the
		// exception is logged here and again in the delegate.
		return handleUnauthorizedException(new UnauthorizedException(LoginAuthorizeStatus.NO_RIGHT));
	}

	/**
	 * 위의 정의되지 않은 Exception의 경우 예외 처리
	 */
	@ExceptionHandler(Exception.class)
	protected RestErrorResponse handleException(Exception exp) {
		// Catch-all: any unmatched exception becomes 500 with the generic message, and its details
		// appear only in the log.
		log.error("handleException", exp);

		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.INTERNAL_SERVER_ERROR)
				.message(ErrorMessage.INTERNAL_SERVER_ERROR.getMessage())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * SQLException 예외처리
	 */
	@ExceptionHandler(SqlCRUDException.class)
	protected RestErrorResponse handleSQLException(SqlCRUDException exp) {
		// Uses the same log label as the catch-all, yet runs instead of it because its type is
		// more specific; the exception's message goes to the client with 500.
		log.error("handleException", exp);

		HttpErrorResponse response = HttpErrorResponse.builder()
				.httpStatus(HttpStatus.INTERNAL_SERVER_ERROR)
				.message(exp.getMessage())
				.build();

		return new RestErrorResponse(response);
	}

	/**
	 * 성공 시 클라이언트 IP 반환
	 * 실패 시 unknown 반환
	 */
	@ModelAttribute("cpp")
	public String addClientIp(HttpServletRequest request) {
		// Exposed to models as "cpp" for controllers this advice covers.
		String clientIp;
		// Catching Throwable means any failure in IP lookup, even an Error, yields "unknown"
		// rather than breaking the request.
		try {
			clientIp = ServletRequestUtil.getClientIP(request);
		}
		catch (Throwable e) {
			log.warn("getClientIP error", e);
			clientIp = "unknown";
		}
		return clientIp;
	}

	// 어플리케이션 버전
	@ModelAttribute("version")
	public String addAppVersion(HttpServletRequest request) {
		// Fixed version string; the request parameter is not read.
		return "1.0.0";
	}
}
