/*
 * Holds a list of story ranks and the total count. totalNum stays 0 and data stays null when their
 * keys are absent.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.StoryRank;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":[StoryRank],"total_num":N}
 */
public class RankListResponse extends Response {
    private List<StoryRank> data;
    @SerializedName("total_num")
    private int totalNum;

    public List<StoryRank> getData() {
        return data;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
