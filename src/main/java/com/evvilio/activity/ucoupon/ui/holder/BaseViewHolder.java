/*
 * Base RecyclerView holder that keeps the row's context, resources and root view, and remembers
 * findViewById results by id so a recycled row's repeated binds skip the tree search.
 */
package com.evvilio.activity.ucoupon.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context        context;
    protected Fragment           fragment;
    protected View                  rootView;
    /**
     * Filled lazily by findCachedView; an id whose lookup returned null is searched again on the
     * next call.
     */
    protected SparseArray<View>     viewCache;
    protected Resources             resources;

    public BaseViewHolder(Context c, View itemView) {
        super(itemView);
        context = c;
        resources = context.getResources();
        rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public BaseViewHolder(Fragment f, View itemView) {
        // The fragment must already have a context here, because the delegated constructor reads
        // resources from it.
        this(f.getContext(), itemView);
        fragment = f;
    }


    @SuppressWarnings("unchecked")
    protected  <T extends View> T findCachedView(@IdRes int id) {
        View v = viewCache.get(id);
        if (null == v) {
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return (T) v;
    }


}
