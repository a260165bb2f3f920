/*
 * Classifies URL strings by scheme prefix and splits the query part after ? into a map of
 * parameters.
 */
package com.evvilio.activity.ucoupon.common.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    /**
     * 判断该型式的地址是否是Http url
     */
    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 判断该型式的地址是否是File url
     */
    public static boolean isFileUrl(String url) {
        return url.startsWith("file://");
    }

    private static String getQueryString(String url) {
        // Only the keys are lowercased, in parseQueryParams: "?Id=AB" gives {id=AB}.
        url = url.trim();
        String[] parts = url.split("[?]");

        //?前后必须同时存在
        if (url.length() <= 1 || parts.length <= 1 || parts[1] == null) {
            return null;
        }
        return parts[1];
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryMap = new HashMap<String, String>();

        String queryString = getQueryString(url);

        if (queryString == null)
            return queryMap;

        String[] queries = queryString.split("[&]");
        for (String query : queries) {
            // A parameter without a value, as in "k=" or "k", maps to an empty string; empty
            // pieces such as those from "&&" are skipped.
            String[] param = query.split("[=]");
            if (param.length > 1) {
                queryMap.put(param[0].toLowerCase(), param[1]);
            } else if (!"".equals(param[0])) {
                queryMap.put(param[0].toLowerCase(), "");
            }
        }

        return queryMap;
    }
}
