/*
 * Holds one activity member's identity, with a setter for each of its three fields, so callers can
 * build or edit one by hand as well as receive it parsed.
 */
package com.evvilio.network.response.data;

/**
 * One member of an activity: {"uid","nickname","avatar"}.
 */
public class Participant {
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
