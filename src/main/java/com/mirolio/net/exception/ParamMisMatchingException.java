/*
 * Unchecked exception that CommonClient throws when AES decryption of the reply body fails,
 * wrapping the cause.
 */
package com.mirolio.net.exception;

public class ParamMisMatchingException extends RuntimeException {

    public ParamMisMatchingException(String message) {
        super(message);
    }

    public ParamMisMatchingException(Throwable e) {
        super(e);
    }

    public ParamMisMatchingException(String message, Throwable e) {
        super(message, e);
    }

}
