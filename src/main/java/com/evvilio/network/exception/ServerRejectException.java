/*
 * Coded exception whose code the caller supplies; every constructor requires one, so the base
 * class's 10000 default never applies here.
 */
package com.evvilio.network.exception;

/**
 * The server rejected the client's request.
 */
public class ServerRejectException extends CodedException {


    public ServerRejectException(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public ServerRejectException(int code, String detailMessage, Throwable ex) {
        super(code, detailMessage, ex);
    }

    public ServerRejectException(int code, Throwable throwable) {
        super(code, throwable);
    }


}
