/*
 * Immutable pairing of an error code string with typed error data, created through its nested
 * builder. The builder collects both values through chained setters, and build passes them to the
 * package-private constructor. Outside this package, instances can therefore only be made through
 * builder().
 */
package com.torlaren.global.error.model;

public class ErrorJsonModel<T> {
    private String errorCode;
    private T errorData;

    ErrorJsonModel(final String errorCode, final T errorData) {
        this.errorCode = errorCode;
        this.errorData = errorData;
    }

    /**
     * 클래스의 빌더 객체를 생성하는 메서드
     *
     * @param <T> 타입(클래스)
     * @return 제네릭 빌더객체
     */
    public static <T> ErrorJsonModelBuilder<T> builder() {
        return new ErrorJsonModelBuilder<>();
    }


    public String getErrorCode() {
        return errorCode;
    }

    public T getErrorData() {
        return errorData;
    }

    /**
     * Fields left unset are passed to the model as null, and each build call creates a new
     * instance from the current values.
     */
    public static class ErrorJsonModelBuilder<T> {
        private String errorCode;
        private T errorData;

        ErrorJsonModelBuilder() {
        }

        public ErrorJsonModelBuilder<T> errorCode(final String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ErrorJsonModelBuilder<T> errorData(final T errorData) {
            this.errorData = errorData;
            return this;
        }

        public ErrorJsonModel<T> build() {
            return new ErrorJsonModel<>(errorCode, errorData);
        }

        public String toString() {
            return "ErrorJsonModel.ErrorJsonModelBuilder(errorCode=" + this.errorCode + ", errorData=" + this.errorData + ")";
        }
    }
}
