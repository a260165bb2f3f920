/*
 * Wraps the participant list; getData returns null, not an empty list, when data is absent.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.Participant;

import java.util.List;

/**
 * {"code":0,"data":[{"uid","nickname","avatar"}]}
 */
public class ParticipantListResponse extends Response {
    private List<Participant> data;

    public List<Participant> getData() {
        return data;
    }
}
