/*
 * Carries commodity comments in data and a separate comment_num count.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.CommodityCommentData;

import java.util.List;

public class CommodityComentResponse extends Response{
    private List<CommodityCommentData> data;
    /**
     * This is a primitive, so it reads 0 when never set, not null.
     */
    private int comment_num;
    public List<CommodityCommentData> getData() {
        return data;
    }

    public void setData(List<CommodityCommentData> data) {
        this.data = data;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }
}
