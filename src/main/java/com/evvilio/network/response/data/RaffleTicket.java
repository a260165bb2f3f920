/*
 * Holds one activity ticket in public fields and makes it Parcelable, so it can be passed between
 * Android components.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ticket of an activity: {"tid","ticket_type" (1 raffle, 2 coupon),"ticket_time" (seconds)}.
 */
public class RaffleTicket implements Parcelable {
    public String tid;
    public int ticket_type;
    public String ticket_time;

    public RaffleTicket() {
    }

    /**
     * Reads tid, ticket_type and ticket_time in the order writeToParcel writes them; changing one
     * order without the other scrambles the ticket.
     */
    private RaffleTicket(Parcel in) {
        tid = in.readString();
        ticket_type = in.readInt();
        ticket_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeInt(ticket_type);
        dest.writeString(ticket_time);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a RaffleTicket from a Parcel.
     */
    public static final Creator<RaffleTicket> CREATOR = new Creator<RaffleTicket>() {
        @Override
        public RaffleTicket createFromParcel(Parcel source) {
            return new RaffleTicket(source);
        }

        @Override
        public RaffleTicket[] newArray(int size) {
            return new RaffleTicket[size];
        }
    };
}
