/*
 * Wraps the per-story statistics list from the server and gives callers read access to the entries
 * under the "data" key.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.StatisticsByStoryDetail;

import java.util.List;

/**
 * {"code":0,"data":[{"story_id","total_num","prise_num","total_price"}]}
 */
public class StatisticsByStoryResponse extends Response {
    private List<StatisticsByStoryDetail> data;

    public List<StatisticsByStoryDetail> getData() {
        return data;
    }
}
