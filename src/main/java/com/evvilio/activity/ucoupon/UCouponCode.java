/*
 * Holds one shared public integer constant whose value is zero.
 */
package com.evvilio.activity.ucoupon;

public class UCouponCode {

    public static final int DEFAULT_VALUE = 0;
}
