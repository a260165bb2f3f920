package com.evvilio.activity.ucoupon.wxapi;

import com.umeng.socialize.j.a.a_2;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class WXEntryActivity extends a_2 {
}
