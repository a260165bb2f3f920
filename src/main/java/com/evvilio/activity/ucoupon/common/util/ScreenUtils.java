package com.evvilio.activity.ucoupon.common.util;

/**
 * The app's name for the library's screen helpers (getScreenWidth, getScreenHeight, dp2px).
 */
public class ScreenUtils extends com.lorvinix.library.util.ScreenUtils {
}
