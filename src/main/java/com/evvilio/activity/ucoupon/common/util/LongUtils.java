/*
 * Compares two boxed Longs by value; two nulls match, but a single null never matches.
 */
package com.evvilio.activity.ucoupon.common.util;

public class LongUtils {
    public static boolean isSameValue(Long first, Long second) {
        if(first == second) {
            return true;
        } else {
            return first != null && second != null?first.longValue() == second.longValue():false;
        }
    }
}
