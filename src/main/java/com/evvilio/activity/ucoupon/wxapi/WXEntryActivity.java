/*
 * Inherits all behaviour from Umeng's WXCallbackActivity and adds nothing.
 */
package com.evvilio.activity.ucoupon.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
