package com.evvilio.activity.ucoupon.ui.widget;

/**
 * 描述：</BR>占位符
 */
public class WidgetPlaceholder {
}
