/*
 * Unchecked exception that carries only a message string and adds no fields or behavior.
 */
package com.torlaren.global.error.exception;

public class SqlCRUDException extends RuntimeException{
    public SqlCRUDException(String message) {
        super(message);
    }
}
