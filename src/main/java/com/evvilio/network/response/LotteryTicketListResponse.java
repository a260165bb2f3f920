/*
 * Holds a private list of LotteryTicketInfo as the data of a Response subtype.
 */
package com.evvilio.network.response;

import java.util.List;

/**
 * 抽奖券列表
 */
public class LotteryTicketListResponse extends Response {
    private List<LotteryTicketInfo> data;

    public List<LotteryTicketInfo> getData() {
        return data;
    }

    public void setData(List<LotteryTicketInfo> data) {
        this.data = data;
    }

    /**
     * Null data prints as data=null; tickets print in Object's default form, since
     * LotteryTicketInfo has no toString.
     */
    @Override public String toString() {
        return "LotteryTicketListResponse{" + "data=" + data + '}';
    }
}
