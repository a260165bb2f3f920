/*
 * Build-time constants for the coupon module: debug off, release build type, version name 1.0.0
 * with code 6, a feature switch that is on, and a URL path segment.
 */
package com.evvilio.activity.ucoupon;

public final class UCouponConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.activity.ucoupon";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "official";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean FEATURE_ENABLED = true;
  public static final String URL_SEGMENT = "a40bccc7e9/";
}
