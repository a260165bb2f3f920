/*
 * Holds the new activity's id as a string, read through getAid.
 */
package com.evvilio.network.response;

/**
 * {"code":0,"aid":"12"}
 */
public class CreateActivityResponse extends Response {
    private String aid;

    public String getAid() {
        return aid;
    }
}
