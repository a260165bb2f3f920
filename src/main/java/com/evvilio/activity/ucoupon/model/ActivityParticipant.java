/*
 * Wraps a server Participant together with the id of the activity it belongs to, and reads uid,
 * nickname and avatar through to the wrapped object.
 */
package com.evvilio.activity.ucoupon.model;

import android.text.TextUtils;

import com.evvilio.network.response.data.Participant;

/**
 * A participant of one activity: the server's Participant and the activity's id.
 */
public class ActivityParticipant {
    private final Participant participant;
    private final String aid;

    public ActivityParticipant(Participant participant, String aid) {
        this.participant = participant;
        this.aid = aid;
    }

    public String getUid() {
        return participant.getUid();
    }

    public String getNickname() {
        return participant.getNickname();
    }

    public String getAvatar() {
        return participant.getAvatar();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActivityParticipant)) {
            return false;
        }
        ActivityParticipant other = (ActivityParticipant) o;
        // Two entries match only when activity id, uid, nickname and avatar all match;
        // TextUtils.equals counts two nulls as equal.
        return TextUtils.equals(aid, other.aid) && TextUtils.equals(getUid(), other.getUid())
                && TextUtils.equals(getNickname(), other.getNickname()) && TextUtils.equals(getAvatar(), other.getAvatar());
    }

    @Override
    public int hashCode() {
        // Hashing on uid alone keeps equal entries hashing equally; a null uid hashes to 0.
        return getUid() == null ? 0 : getUid().hashCode();
    }
}
