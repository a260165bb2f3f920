/*
 * Holds one user's profile together with the merchant fields, as read from the users endpoints.
 * Most merchant keys are bound to shorter field names through @SerializedName, such as
 * merchant_linkman_wechat to wechat. Setters exist only for nickname, avatar, region, gender and
 * senior, which lets a profile be filled locally before the server's copy arrives.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

/**
 * One user as the users endpoints return it. gender: 1 male, 2 female. senior: merchant level
 * (above 1 = certified), auth_endline: end of the certification in seconds.
 */
public class UserInfoObj {
    private String uid;
    private String nickname;
    private String avatar;
    private String signature;
    private String region;
    /**
     * gender and senior stay 0 when their key is absent, which matches none of the documented
     * codes.
     */
    private int gender;
    private int senior;
    /**
     * authEndline is a long count of seconds; multiply it by 1000 to compare it with
     * System.currentTimeMillis().
     */
    @SerializedName("auth_endline")
    private long authEndline;
    /**
     * family_group keeps its JSON name as the field name, so it needs no annotation and its getter
     * is getFamily_group.
     */
    private String family_group;
    @SerializedName("merchant_name")
    private String merchantName;
    @SerializedName("merchant_phone")
    private String merchantPhone;
    @SerializedName("merchant_region")
    private String merchantRegion;
    @SerializedName("merchant_address")
    private String merchantAddress;
    @SerializedName("merchant_business_scope")
    private String merchantBusinessScope;
    /**
     * The linkman fields drop the merchant_ prefix, and the WeChat and QQ fields also drop
     * linkman_, so search by JSON key when tracing a value.
     */
    @SerializedName("merchant_linkman")
    private String linkman;
    @SerializedName("merchant_linkman_phone")
    private String linkmanPhone;
    @SerializedName("merchant_linkman_wechat")
    private String wechat;
    @SerializedName("merchant_linkman_qq")
    private String qq;

    public String getUid() {
        return uid;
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

    public String getSignature() {
        return signature;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSenior() {
        return senior;
    }

    public void setSenior(int senior) {
        this.senior = senior;
    }

    public long getAuthEndline() {
        return authEndline;
    }

    public String getFamily_group() {
        return family_group;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public String getMerchantRegion() {
        return merchantRegion;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getMerchantBusinessScope() {
        return merchantBusinessScope;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public String getWechat() {
        return wechat;
    }

    public String getQq() {
        return qq;
    }
}
