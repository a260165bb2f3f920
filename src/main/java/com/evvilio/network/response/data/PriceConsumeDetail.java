/*
 * Holds one member-card record, read-only after parsing; ts is a long count of seconds, so
 * multiply it by 1000 before building a Date.
 */
package com.evvilio.network.response.data;

/**
 * One member-card record: {"pcid","ts" (seconds),"type" (1 recharge, 2 consume),"money"}.
 */
public class PriceConsumeDetail {
    private String pcid;
    private long ts;
    private int type;
    private float money;

    public String getPcid() {
        return pcid;
    }

    public long getTs() {
        return ts;
    }

    public int getType() {
        return type;
    }

    public float getMoney() {
        return money;
    }
}
