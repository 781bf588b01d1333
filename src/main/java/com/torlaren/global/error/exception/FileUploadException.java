package com.torlaren.global.error.exception;

/**
 * 파일 업로드 검증 실패 (HTTP 400)
 */
public class FileUploadException extends RuntimeException {

    public FileUploadException(String message) {
        super(message);
    }
}
