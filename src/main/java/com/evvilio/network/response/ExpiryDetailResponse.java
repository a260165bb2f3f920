/*
 * Carries expiry detail entries as a list in its data field.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.ExpiryDetail;

import java.util.List;

public class ExpiryDetailResponse extends Response {
    private List<ExpiryDetail> data;


    public List<ExpiryDetail> getData() {
        return data;
    }

    public void setData(List<ExpiryDetail> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityListResponse{" +
                "data=" + data +
                '}';
    }
}
