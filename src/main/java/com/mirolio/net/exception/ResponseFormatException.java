/*
 * Unchecked exception that CommonClient throws when splitXML cannot extract the decrypted reply's
 * main content.
 */
package com.mirolio.net.exception;

public class ResponseFormatException extends RuntimeException {

    public ResponseFormatException(String message) {
        super(message);
    }

    public ResponseFormatException(Throwable e) {
        super(e);
    }

    public ResponseFormatException(String message, Throwable e) {
        super(message, e);
    }
}
