/*
 * Coded exception whose code the caller supplies; every constructor requires one, so the base
 * class's 10000 default never applies here.
 */
package com.evvilio.network.exception;

/**
 * Unexpected internal server error.
 */
public class ServerInternalException extends CodedException {


    public ServerInternalException(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public ServerInternalException(int code, String detailMessage, Throwable ex) {
        super(code, detailMessage, ex);
    }

    public ServerInternalException(int code, Throwable throwable) {
        super(code, throwable);
    }



}
