package com.evvilio.network.response;

import com.evvilio.network.response.data.ActivityData;
import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"data":{ActivityData keys},"total_like_num":N}
 */
public class ActivityDetailResponse extends Response {
    private Data data;
    @SerializedName("total_like_num")
    private int totalLikeNum;

    public Data getData() {
        return data;
    }

    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    /**
     * The detail is read both as ActivityData and through this type (getStory_num).
     */
    public static class Data extends ActivityData {
    }
}
