/*
 * Turns a caller's Map<String, Object> into the forms requests need: a JSONObject, a URL query
 * string, a string-valued map, or the map with signing fields added. Each method is static and
 * independent; createVerificationCodeParameter differs from the rest by changing the map it is
 * given instead of building a new one.
 */
package com.evvilio.network.net;

import android.util.Log;

import com.evvilio.network.util.MD5Helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LemonRestApiParameterFactory {

    public static final String TAG = "LemonRestApiParameterFactory";

    /**
     * Copies each entry into a new JSONObject; a null or empty map yields an empty object {}.
     */
    public static JSONObject createNetworkParameterJson(Map<String, Object> parameter) {

        JSONObject json = new JSONObject();

        if ((parameter == null) || (parameter.isEmpty()))
            return json;

        for (String key : parameter.keySet()) {

            try {

                Object val = parameter.get(key);
                json.put(key, val);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }


    /**
     * For example, prex "/a" with {x: "1 2", y: 3} gives "/a?x=1+2&y=3", since URLEncoder encodes
     * a space as "+"; pairs follow the map's key iteration order.
     */
    public static String createGetBufferParameter(String prex, Map<String, Object> parameter) {
        String t = prex;

        // With no parameters prex comes back unchanged, with no trailing "?".
        if ((parameter == null) || (parameter.isEmpty()))
            return t;

        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (String key : parameter.keySet()) {
            // The counter places "&" before every pair except the first.
            if (i > 0) {
                stringBuffer.append("&");
            }

            try {
                // Values must be non-null, because toString on a null value throws
                // NullPointerException; keys are not URL-encoded.
                Object obj = parameter.get(key);
                String val = URLEncoder.encode(obj.toString(), "utf-8");
                String temp = String.format("%s=%s", key, val);
                stringBuffer.append(temp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            i++;
        }

        Log.d("OkHttp",stringBuffer.toString());

        String temp0 = stringBuffer.toString();

        return String.format("%s?%s", prex, temp0);
    }

    /**
     * Keeps the keys and stores each value's toString(); a null map gives an empty map and a null
     * value throws NullPointerException.
     */
    public static Map<String, String> createStringParameter(Map<String, Object> parameter) {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (parameter == null) {
            return paramMap;
        }

        for (Map.Entry<String, Object> entry : parameter.entrySet()) {
            paramMap.put(entry.getKey(), entry.getValue().toString());
        }

        return paramMap;
    }

    /**
     * Adds rand, time and sign to the map passed in and returns that same map; a null map comes
     * back as null.
     */
    public static Map<String, Object> createVerificationCodeParameter(Map<String, Object> parameter) {
        if (parameter == null) {
            return parameter;
        }

        int randomss = Math.abs(new Random().nextInt());
        parameter.put("rand", String.valueOf(randomss));
        long currentTime = System.currentTimeMillis();
        parameter.put("time", String.valueOf(currentTime));
        // Signature: MD5 of random number, timestamp and SMS endpoint path
        String value = String.valueOf(randomss) + currentTime + "/v1/users/sms";
        // With rand 42 and time 1000 the signed text is "421000/v1/users/sms"; rand and time are
        // stored as the same strings used here, and getBytes uses the platform default charset.
        parameter.put("sign", MD5Helper.md5(value.getBytes()));

        return parameter;
    }

}
