/*
 * Holds a private list of PriceConsumeDetail as the data of a Response subtype, read and replaced
 * through getData and setData.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.PriceConsumeDetail;

import java.util.List;

/**
 * 消费券列表
 */
public class PriceConsumeListResponse extends Response {
    private List<PriceConsumeDetail> data;

    public List<PriceConsumeDetail> getData() {
        return data;
    }

    public void setData(List<PriceConsumeDetail> data) {
        this.data = data;
    }

    /**
     * Null data prints as data=null and an empty list as data=[].
     */
    @Override public String toString() {
        return "PriceConsumeDetail{" + "data=" + data + '}';
    }
}
