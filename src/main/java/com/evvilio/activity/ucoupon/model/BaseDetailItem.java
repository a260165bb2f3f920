/*
 * Base class for the rows of a multi-type list. The view type given at construction is returned by
 * getItemType, and every subclass shares a subtitle and a key.
 */
package com.evvilio.activity.ucoupon.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseDetailItem implements MultiItemEntity {

    protected int viewType;
    public String subtitle;
    /**
     * Subclasses pass key to StoryUtils in their decoding setters, so it must be set before those
     * setters run.
     */
    public String key;

    public BaseDetailItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
