package com.evvilio.network.response;

/**
 * Answer to the version check: {"code":0,"data":{...}}; only printed.
 */
public class AppVersionResponse extends Response {
    private Object data;

    @Override
    public String toString() {
        return "AppVersionResponse{code=" + getCode() + ", message=" + getMessage() + ", data=" + data + '}';
    }
}
