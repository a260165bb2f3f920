/*
 * Holds one participant's usage figures with every JSON key mapped to a field through
 * @SerializedName, so uid lands in id and nickname in nickName. No setter exists, so the fields
 * are read-only once parsed.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

/**
 * One participant's figures: {"uid","nickname","avatar","prise_num","total_num","total_price"}.
 */
public class ExpiryDetail {
    @SerializedName("uid")
    private String id;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    @SerializedName("prise_num")
    private int priseNum;
    @SerializedName("total_num")
    private int totalNum;
    /**
     * total_price binds to a float, so summed prices may show binary rounding and should be
     * formatted before display.
     */
    @SerializedName("total_price")
    private float totalPrice;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPriseNum() {
        return priseNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public float getTotalPrice() {
        return totalPrice;
    }
}
