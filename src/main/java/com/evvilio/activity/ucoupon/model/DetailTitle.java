/*
 * Holds the header row of a detail list: the author's gender, nickname and avatar, a title, a
 * picture, praises, a comments string, timing strings and a remark. Every value is a string except
 * type and the praise list. setDecodedAvatar resolves the avatar through
 * StoryUtils.resolveAvatarUrl using the item's key, so setKey must come first. No plain avatar
 * setter exists, so avatar changes only through that method or by writing the public field
 * directly.
 */
package com.evvilio.activity.ucoupon.model;

import android.util.Log;

import com.evvilio.activity.ucoupon.common.util.StoryUtils;

import java.util.ArrayList;

public class DetailTitle extends BaseDetailItem {
    public String gender;
    public String nickname;
    public ArrayList<String> praises;
    public String activityPic;
    public String title;
    public String ts;
    public String avatar;
    public String comments;
    public String expire;
    public String curts;
    /**
     * Starts at 0 until setType runs. There is no unset marker here, unlike the -1 in
     * ActivityCreateInfo.
     */
    public int type;
    public String ptime;
    public String remark;

    public DetailTitle(int viewType) {
        super(viewType);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCurts() {
        return curts;
    }

    public void setCurts(String curts) {
        this.curts = curts;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ArrayList<String> getPraises() {
        return praises;
    }

    /**
     * Unlike CommentDetail, this stores the caller's list itself rather than a copy, so later
     * edits to that list show through here, and null is kept as null.
     */
    public void setPraises(ArrayList<String> praises) {
        this.praises = praises;
    }

    public String getActivityPic() {
        return activityPic;
    }

    /**
     * Assigns the same field as setActivityPic, then logs the new value at debug level.
     */
    public void setActivityPicLogged(final String mActivityPic) {
        activityPic = mActivityPic;
        Log.d("setActivityPic", "activityPic = " + activityPic);
    }

    public void setActivityPic(String mActivityPic) {
        this.activityPic = mActivityPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The key is read at call time, so calling setKey later leaves the stored avatar unchanged.
     */
    public void setDecodedAvatar(String avatar) {
        this.avatar = StoryUtils.resolveAvatarUrl(getKey(), avatar);
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    @Override
    public String toString() {
        // Prints every field declared in this class except remark; key and subtitle from the base
        // class are not included either.
        return "DetailTitle{" +
                "gender='" + gender + '\'' +
                ", nickname='" + nickname + '\'' +
                ", praises=" + praises +
                ", activityPic='" + activityPic + '\'' +
                ", title='" + title + '\'' +
                ", ts='" + ts + '\'' +
                ", avatar='" + avatar + '\'' +
                ", comments='" + comments + '\'' +
                ", expire='" + expire + '\'' +
                ", curts='" + curts + '\'' +
                ", type=" + type +
                ", ptime='" + ptime + '\'' +
                '}';
    }
}
