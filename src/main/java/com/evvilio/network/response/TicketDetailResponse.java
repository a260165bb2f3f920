/*
 * Wraps one ticket's detail from the server and exposes the TicketDetail object read from "data".
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.TicketDetail;

/**
 * {"code":0,"data":{TicketDetail}}
 */
public class TicketDetailResponse extends Response {
    private TicketDetail data;

    public TicketDetail getData() {
        return data;
    }
}
