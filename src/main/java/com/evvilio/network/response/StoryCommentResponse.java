/*
 * Holds a story's comment list as parsed from the server reply, where each StoryComment carries
 * one commenter's identity, text and times, and server_time is bound to serverTime.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":[{"uid","avatar","nickname","comment","ts","server_time"}]} (times in seconds).
 */
public class StoryCommentResponse extends Response {
    private List<StoryComment> data;

    public List<StoryComment> getData() {
        return data;
    }

    /**
     * nickname and comment are public fields that callers read directly, while the other four
     * fields have getters only, and all times stay strings as sent.
     */
    public static class StoryComment {
        private String uid;
        private String avatar;
        public String nickname;
        public String comment;
        private String ts;
        @SerializedName("server_time")
        private String serverTime;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTs() {
            return ts;
        }

        public String getServerTime() {
            return serverTime;
        }
    }
}
