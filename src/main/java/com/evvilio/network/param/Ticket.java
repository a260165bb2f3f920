/*
 * Builds the JSON for a ticket: toJSON writes its description, picture, type and time, and when
 * awards are present it adds an array made from each Award's own toJSON.
 */
package com.evvilio.network.param;


import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ticket {
    public String ticket_describe;
    public String ticket_pic;
    public int ticket_type;
    public long ticket_time;
    public List<Award> awards;

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("ticket_describe", ticket_describe);
            result.put("ticket_pic", ticket_pic);
            result.put("ticket_type", ticket_type);
            result.put("ticket_time", ticket_time);
            // A null or empty list leaves the awards key out entirely instead of writing an empty
            // array.
            if (awards != null && awards.size() > 0) {
                result.put("awards", getAwardsJSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requires awards to be non-null; toJSON checks this before it calls here.
     */
    public JSONArray getAwardsJSONArray() {
        JSONArray array = new JSONArray();
        for (Award item : awards) {
            array.put(item.toJSON());
        }
        return array;
    }
}
