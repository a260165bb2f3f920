/*
 * Carries a list of commodity entries in its data field and adds nothing else.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.CommodityData;

import java.util.List;

public class CommodityListResponse extends Response {


    private List<CommodityData> data;
    public List<CommodityData> getData() {
        return data;
    }
    public void setData(List<CommodityData> data) {
        this.data = data;
    }

}
