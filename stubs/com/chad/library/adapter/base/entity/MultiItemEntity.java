package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (the library is not on Maven
 * Central): the one member the app uses, written from its callers (model.BaseDetailItem).
 */
public interface MultiItemEntity {
    int getItemType();
}
