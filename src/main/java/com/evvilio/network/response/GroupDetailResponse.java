/*
 * Holds one GroupDetailInfo as the private data of a Response subtype, read and replaced through
 * getData and setData.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.GroupDetailInfo;

public class GroupDetailResponse extends Response {
    private GroupDetailInfo data;

    public GroupDetailInfo getData() {
        return data;
    }

    public void setData(GroupDetailInfo data) {
        this.data = data;
    }
}
