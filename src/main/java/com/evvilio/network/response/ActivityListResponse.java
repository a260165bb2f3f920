/*
 * Carries a list of activity briefs in data, and toString prints only that list.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.ActivityBrief;

import java.util.List;

public class ActivityListResponse extends Response {


    private List<ActivityBrief> data;
    public List<ActivityBrief> getData() {
        return data;
    }
    public void setData(List<ActivityBrief> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityListResponse{" +
                "data=" + data +
                '}';
    }
}
