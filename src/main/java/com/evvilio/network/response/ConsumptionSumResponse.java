/*
 * Carries consumption sum entries in data, and toString shows only that list.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.ConsumptionSum;

import java.util.List;

public class ConsumptionSumResponse extends Response {

    private List<ConsumptionSum> data;

    public List<ConsumptionSum> getData() {
        return data;
    }

    public void setData(List<ConsumptionSum> data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "ConsumptionSumResponse{" +
                "data=" + data +
                '}';
    }
}
