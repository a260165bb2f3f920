/*
 * Holds one prize line of a ticket: a name and total count from the constructor, plus a remain
 * count and discount, which toJSON writes out; CouponParam and RaffleTicketParam create these, and
 * Ticket serializes them.
 */
package com.evvilio.network.param;


import org.json.JSONException;
import org.json.JSONObject;

public class Award {

    public Award(String award_name, String award_total_num) {
        this.award_name = award_name;
        this.award_total_num = award_total_num;
    }

    public String award_name;
    public String award_total_num;
    /**
     * The constructor does not set this, so it stays 0, and award_discount stays 0.0; both are
     * still written by toJSON.
     */
    public int award_remain_num;
    public float award_discount;

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            // A null name or total leaves its key out, since org.json's put removes the mapping
            // for a null value.
            result.put("award_name", award_name);
            result.put("award_total_num", award_total_num);
            result.put("award_remain_num", award_remain_num);
            result.put("award_discount", award_discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
