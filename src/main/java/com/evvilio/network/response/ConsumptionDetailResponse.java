/*
 * Carries consumption detail rows plus totals of count and money, which Gson reads from the
 * total_num and total_money keys.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.response.data.ConsumptionDetail;

import java.util.List;

public class ConsumptionDetailResponse extends Response {

    private List<ConsumptionDetail> data;
    /**
     * Boxed types let an absent total stay null, and unboxing getTotalNum or getTotalMoney into a
     * primitive then throws NullPointerException.
     */
    @SerializedName("total_num")
    private Integer totalNum;
    @SerializedName("total_money")
    private Float totalMoney;

    public List<ConsumptionDetail> getData() {
        return data;
    }

    public void setData(List<ConsumptionDetail> data) {
        this.data = data;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public Float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {

        this.totalMoney = totalMoney;
    }

    /**
     * Prints only data, not the two totals.
     */
    @Override
    public String toString() {
        return "ConsumptionDetailResponse{" +
                "data=" + data +
                '}';
    }
}
