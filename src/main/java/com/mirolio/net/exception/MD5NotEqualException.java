/*
 * Unchecked exception that CommonClient throws when the decoded reply's MD5 differs from the sent
 * digest.
 */
package com.mirolio.net.exception;

public class MD5NotEqualException extends RuntimeException {

    public MD5NotEqualException(String message) {
        super(message);
    }

    public MD5NotEqualException(Throwable e) {
        super(e);
    }

    public MD5NotEqualException(String message, Throwable e) {
        super(message, e);
    }

}
