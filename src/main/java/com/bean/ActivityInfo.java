package com.bean;

/**
 * Bus payload of an activity's changed member count.
 */
public class ActivityInfo {
    public String aid;
    public int memberNum;
}
