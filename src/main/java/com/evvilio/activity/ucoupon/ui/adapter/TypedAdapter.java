/*
 * Lets one list adapter hold items of several view types, asking a ViewTypeSelector for each
 * position's type.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

public abstract class TypedAdapter<T> extends ListRecyclerAdapter<T> {

    protected ViewTypeSelector<T> viewTypeSelector;

    public TypedAdapter(Context context, List<T> params, ViewTypeSelector<T> viewTypeSelector) {
        // Both constructors pass -1 as ListRecyclerAdapter's second argument.
        super(context, -1, params);
        this.viewTypeSelector = viewTypeSelector;
    }

    public TypedAdapter(Fragment fragment, List<T> params, ViewTypeSelector<T> viewTypeSelector) {
        super(fragment, -1, params);
        this.viewTypeSelector = viewTypeSelector;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the selector with the position and the item stored at it in items.
        return viewTypeSelector.getViewType(position, items.get(position));
    }
}
