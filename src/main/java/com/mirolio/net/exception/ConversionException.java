/*
 * Unchecked exception that keeps a message together with the underlying cause.
 */
package com.mirolio.net.exception;

public class ConversionException extends RuntimeException {

    public ConversionException(String message, Throwable e) {
        super(message, e);
    }

}
