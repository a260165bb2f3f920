/*
 * Holds the coupon set of a draw: a shared description, the coupon items and a draw time. getAward
 * turns each item into an Award. getTickets turns each item into its own Ticket, whose picture
 * comes from a map the caller passes in.
 */
package com.evvilio.network.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponParam implements Serializable {
    private String couponContent;
    private ArrayList<SetCouponItem> couponList;
    private long luckyDrawTime;

    public String getCouponContent() {
        return couponContent;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }

    public ArrayList<SetCouponItem> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<SetCouponItem> couponList) {
        this.couponList = couponList;
    }

    public long getLuckyDrawTime() {
        return luckyDrawTime;
    }

    public void setLuckyDrawTime(long luckyDrawTime) {
        this.luckyDrawTime = luckyDrawTime;
    }

    public List<Award> getAward() {
        List<Award> result = new ArrayList<>();
        // A null or empty list yields an empty, non-null list rather than an error.
        if (couponList == null || couponList.isEmpty()) return result;
        for (SetCouponItem item : couponList) {
            Award award = new Award(item.getCouponName(), item.getCouponNumber());
            result.add(award);
        }
        return result;
    }

    /**
     * The map must be non-null when items exist, and a key missing from it leaves ticket_pic null.
     * For example, two items give two tickets, each with one Award and the same text and draw
     * time.
     */
    public List<Ticket> getTickets(HashMap<String, String> map) {
        List<Ticket> result = new ArrayList<>();
        if (couponList == null || couponList.isEmpty()) return result;
        for (SetCouponItem item : couponList) {
            String couponPic = map.get(item.getCouponPic());
            Ticket ticket = new Ticket();
            ticket.ticket_describe = couponContent;
            ticket.ticket_pic = couponPic;
            ticket.ticket_type = 2;
            ticket.ticket_time = luckyDrawTime;
            List<Award> awardList = new ArrayList<>();
            Award award = new Award(item.getCouponName(), item.getCouponNumber());
            awardList.add(award);
            ticket.awards = awardList;
            result.add(ticket);
        }
        return result;
    }
}
