/*
 * Draws a story detail screen whose items share the BaseDetailItem type. The ViewTypeSelector maps
 * each item to a type and layout. bindItem asks the selector for the item's type and casts it to
 * DetailTitle, CommentDetail or CommentItem before calling the matching DetailViewHolder bind
 * method.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evvilio.activity.ucoupon.model.BaseDetailItem;
import com.evvilio.activity.ucoupon.model.CommentDetail;
import com.evvilio.activity.ucoupon.model.CommentItem;
import com.evvilio.activity.ucoupon.model.DetailTitle;
import com.evvilio.activity.ucoupon.ui.holder.DetailViewHolder;

import java.util.List;

public class StoryDetailAdapter extends TypedAdapter<BaseDetailItem> {

    private static final String TAG2 = "StoryDetailAdapter";

    /**
     * Values the selector must return from getViewType for bindItem to bind an item. Any other
     * value leaves the holder unbound.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_FOOTER = 3;


    /**
     * Passed unchanged to bindStory for each section row and set through setMode. It starts at 0.
     */
    private int mode = 0;

    public StoryDetailAdapter(Context context, List<BaseDetailItem> items, ViewTypeSelector<BaseDetailItem> viewTypeSelector) {
        super(context, items, viewTypeSelector);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The incoming viewType is mapped to its layout through the selector before the holder is
        // created, so the selector must accept these raw values.
        int viewType1 = viewTypeSelector.getLayoutId(viewType);
        DetailViewHolder holder = DetailViewHolder.create(context, parent, viewType1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder1, BaseDetailItem itemData, int position) {
        DetailViewHolder holder = (DetailViewHolder) holder1;
        // The type is taken from the selector with the item itself and a fixed 0 as the first
        // argument, not from the holder's view type.
        int type = viewTypeSelector.getViewType(0, itemData);
        if (type == TYPE_HEADER) {
            holder.bindUser((DetailTitle) itemData);
        } else if (type == TYPE_SECTION) {
            // Section rows receive an index one less than their adapter position, so position 1
            // becomes index 0. onPageSelected then gets the position along with the total item
            // count.
            holder.bindStory((CommentDetail) itemData, mode, position - 1);
            holder.onPageSelected(position, getItemCount());
        } else if (type == TYPE_FOOTER) {
            holder.bindComment((CommentItem) itemData);
        }
    }
}
