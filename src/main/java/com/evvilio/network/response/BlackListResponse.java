/*
 * Carries the blacklisted members as a list in its data field.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.BlackListMember;

import java.util.List;

public class BlackListResponse extends Response {

    private List<BlackListMember> data;

    public List<BlackListMember> getData() {
        return data;
    }

    public void setData(List<BlackListMember> data) {
        this.data = data;
    }
}
