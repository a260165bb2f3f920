/*
 * Coded exception for which the caller always supplies a code, with or without a cause.
 */
package com.evvilio.network.exception;

public class LogicException extends CodedException {


    public LogicException(int code, String detailMessage, Throwable ex) {
        super(code, detailMessage, ex);
    }

    public LogicException(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
