package com.evvilio.activity.ucoupon.model;

/**
 * Bus payload of a changed rule of an activity: ruleName holds the activity's id, limit the value.
 */
public class ActivityRuleParam {
    public String ruleName;
    public int limit;
}
