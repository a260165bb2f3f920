/*
 * Maps items to view types and view types to layout ids.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

public interface ViewTypeSelector<T> {
    int getLayoutId(int viewType);

    int getViewType(int position, T type);
}
