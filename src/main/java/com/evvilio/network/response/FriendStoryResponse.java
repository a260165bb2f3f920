/*
 * Carries a list of FriendStoryData as a Response subtype's data, held in a public field that the
 * accessors also read and assign.
 */
package com.evvilio.network.response;

import java.util.ArrayList;

public class FriendStoryResponse extends Response {
    public ArrayList<FriendStoryData> data;

    public ArrayList<FriendStoryData> getData() {
        return data;
    }

    public void setData(ArrayList<FriendStoryData> data) {
        this.data = data;
    }
}
