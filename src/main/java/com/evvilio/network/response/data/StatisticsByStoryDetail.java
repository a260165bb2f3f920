/*
 * Holds one story's usage counts and price total from the statistics reply, mapping each
 * underscore key to a camel-case field; it has no setters, so the values are read-only after
 * parsing.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

/**
 * Uses per story: {"story_id","total_num","prise_num","total_price"}.
 */
public class StatisticsByStoryDetail {
    @SerializedName("story_id")
    private String storyId;
    @SerializedName("total_num")
    private int totalNum;
    @SerializedName("prise_num")
    private int priseNum;
    @SerializedName("total_price")
    private float totalPrice;

    public String getStoryId() {
        return storyId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getPriseNum() {
        return priseNum;
    }

    public float getTotalPrice() {
        return totalPrice;
    }
}
