/*
 * Carries a single activity brief in data, and toString shows only that field.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.ActivityBrief;

public class ActivityResponse extends Response {

    private ActivityBrief data;

    public ActivityBrief getData() {
        return data;
    }

    public void setData(ActivityBrief data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityResponse{" +
                "data=" + data +
                '}';
    }
}
