/*
 * Holds the login answer's user id, session token and two IM credentials as strings. Each is null
 * when its key is missing from the JSON.
 */
package com.evvilio.network.response;

/**
 * {"code":0,"uid":"..","token":"..","impwd":"..","imuser":".."}
 */
public class LoginResponse extends Response {
    private String uid;
    private String token;
    private String impwd;
    private String imuser;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getImpwd() {
        return impwd;
    }

    public String getImuser() {
        return imuser;
    }
}
