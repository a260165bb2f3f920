/*
 * Exception carrying an integer code whose ten-thousands part is a main category and whose
 * remainder is a sub-code; the code is appended to the message.
 */
package com.evvilio.network.exception;

public class CodedException extends Exception {

    /**
     * Stays 10000 for the constructors that take no code.
     */
    private int mCode = 10000;

    public CodedException(int code, String detailMessage) {
        super(detailMessage);
        this.mCode = code;

    }

    public CodedException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.mCode = code;

    }

    public CodedException(int code, Throwable throwable) {
        super(throwable);
        this.mCode = code;

    }

    public CodedException(String detailMessage) {
        super(detailMessage);
    }

    public CodedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CodedException(Throwable throwable) {
        super(throwable);
    }


    /**
     * Integer division drops the remainder: code 20345 gives 20000 here and 345 from
     * getSubErrCode, while the default 10000 gives 10000 and 0.
     */
    public int getMainErrCode() {
        return mCode / 10000 * 10000;
    }

    public int getSubErrCode() {
        return mCode % 10000;
    }

    public int getErrCode() {
        return mCode;
    }

    public void setErrCode(int code) {
        this.mCode = code;
    }

    /**
     * Appends the code to the base message; a null base message shows as "null, code=...".
     */
    @Override
    public String getMessage() {
        return super.getMessage() +
                ", code=" + mCode;
    }

}
