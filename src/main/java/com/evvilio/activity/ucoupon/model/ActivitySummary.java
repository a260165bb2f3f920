package com.evvilio.activity.ucoupon.model;

/**
 * An activity offered for selection: its name, its community, its owner's avatar, and whether it
 * is selected.
 */
public class ActivitySummary {
    private String aid;
    private String activityName;
    private String communityName;
    private String ownerId;
    private String avatar;
    private boolean selected;

    public String getAid() {
        return aid;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
