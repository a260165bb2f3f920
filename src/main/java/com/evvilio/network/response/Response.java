package com.evvilio.network.response;

/**
 * The JSON envelope every answer carries: {"code": 0, "message": "..."}. code is boxed, so a
 * missing code reads as null. Not generic, because Response.class is passed as a parse target.
 */
public class Response {
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
