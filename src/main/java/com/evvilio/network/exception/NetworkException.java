/*
 * Coded exception with the code fixed at 20000, so its main code is 20000 and its sub-code is 0.
 */
package com.evvilio.network.exception;

public class NetworkException extends CodedException {

    public NetworkException(String detailMessage, Throwable throwable) {
        super(20000, detailMessage, throwable);
    }

    public NetworkException(String detailMessage) {
        super(20000, detailMessage);
    }

}
