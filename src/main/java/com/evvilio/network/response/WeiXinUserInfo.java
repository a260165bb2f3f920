package com.evvilio.network.response;

import java.util.Map;

/**
 * The WeChat profile the social SDK hands to its auth listener, read from its map keys
 * uid, name, iconurl, city and gender.
 */
public class WeiXinUserInfo {
    public String uid;
    public String name;
    public String iconurl;
    public String city;
    public String gender;

    public WeiXinUserInfo(Map<String, String> data) {
        uid = data.get("uid");
        name = data.get("name");
        iconurl = data.get("iconurl");
        city = data.get("city");
        gender = data.get("gender");
    }
}
