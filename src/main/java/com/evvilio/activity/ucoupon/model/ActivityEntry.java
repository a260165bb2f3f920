package com.evvilio.activity.ucoupon.model;

/**
 * An activity shown as an icon and a name.
 */
public class ActivityEntry {
    private int iconRes;
    private String name;

    public ActivityEntry(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
