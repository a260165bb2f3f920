/*
 * Turns one day's consumption records for an activity into a use count and a price total, then
 * keeps the result immutable and Parcelable. The public constructor does the summing, and the
 * private Parcel constructor restores totals that are already computed, so unparcelling never
 * needs the records again.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One day's uses of an activity, summed on the client from its consumption records (which may be
 * null for a day without any).
 */
public class StaticsByDayDetail implements Parcelable {
    private final String aid;
    private final String day;
    private final int totalNum;
    private final float totalPrice;

    public StaticsByDayDetail(String aid, String day, List<ConsumptionDetail> details) {
        this.aid = aid;
        this.day = day;
        // Adds each record's price and takes the count from the list size: prices 2.5 and 4.0 give
        // a total of 6.5 and a count of 2, a zero-priced record still counts as one use, and a
        // null or empty list gives 0 and 0.
        float sum = 0;
        if (details != null) {
            for (ConsumptionDetail detail : details) {
                sum += detail.getPrice();
            }
        }
        this.totalNum = details == null ? 0 : details.size();
        this.totalPrice = sum;
    }

    /**
     * Reads aid, day, totalNum and totalPrice in writeToParcel's order, so the two methods must
     * change together.
     */
    private StaticsByDayDetail(Parcel in) {
        aid = in.readString();
        day = in.readString();
        totalNum = in.readInt();
        totalPrice = in.readFloat();
    }

    public String getAid() {
        return aid;
    }

    public String getDay() {
        return day;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(day);
        dest.writeInt(totalNum);
        dest.writeFloat(totalPrice);
    }

    public static final Creator<StaticsByDayDetail> CREATOR = new Creator<StaticsByDayDetail>() {
        @Override
        public StaticsByDayDetail createFromParcel(Parcel source) {
            return new StaticsByDayDetail(source);
        }

        @Override
        public StaticsByDayDetail[] newArray(int size) {
            return new StaticsByDayDetail[size];
        }
    };
}
