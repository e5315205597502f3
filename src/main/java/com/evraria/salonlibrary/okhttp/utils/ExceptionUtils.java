package com.evraria.salonlibrary.okhttp.utils;

import java.io.IOException;

/**
 * 异常处理工具类.
 */
public class ExceptionUtils {

    /**
     * Illegal argument.
     * @param message 格式化的异常信息
     * @param args 格式化参数
     * @throws IllegalArgumentException always.
     */
    public static void illegalArgument(String message, Object... args) {
        // This always throws. message is a String.format pattern, so a literal % must be written
        // as %%.
        throw new IllegalArgumentException(String.format(message, args));
    }

    /**
     * Illegal state.
     * @param message 异常信息
     */
    public static void illegalStateException(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * IO Exception.
     * @param message 异常信息
     * @return IOException
     */
    public static IOException newIOException(final String message) {
        // This returns the exception rather than throwing it, so callers write throw
        // newIOException(...).
        return new IOException(message);
    }

    /**
     * Validate Exception.
     * @param message 格式化的异常信息
     * @return ValidateException
     */
    public static ValidateException newValidateException(String message, Object... args) {
        // message is a String.format pattern, as in illegalArgument.
        return new ValidateException(String.format(message, args));
    }

    /**
     * Validate Exception.
     */
    public static class ValidateException extends Exception {

        /**
         * This is a checked exception, so callers must declare or handle it.
         */
        public ValidateException(String message) {
            super(message);
        }

    }

}
