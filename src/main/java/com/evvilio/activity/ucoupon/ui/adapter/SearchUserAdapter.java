/*
 * Lists user search results with a name and round avatar, on top of BaseRecyclerAdapter. Each row
 * is drawn only when its tag differs from the item being bound. The generic bindItem casts each
 * item to SearchUserResponse.UserInfo, and getItemId turns the uid into the row's id.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.network.response.SearchUserResponse;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseRecyclerAdapter {


    public SearchUserAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object itemData) {
        bindItem(holder, position, (SearchUserResponse.UserInfo) itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_user_info, parent);
        bindClickListener(holder);
        return holder;
    }

    protected void bindItem(BaseViewHolder holder, int position, SearchUserResponse.UserInfo itemData) {
        // If the row's tag already equals this item, name and avatar are left as they are, which
        // skips reloading the image on repeated binds of the same user. This depends on
        // UserInfo.equals.
        Object tag = holder.itemView.getTag();
        if (tag == null || !tag.equals(itemData)) {
            holder.itemView.setTag(itemData);
            ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView name = (TextView) holder.findView(R.id.name);

            // An empty nickname falls back to showing the uid.
            name.setText(TextUtils.isEmpty(itemData.getNickname()) ? itemData.getUid() : itemData.getNickname());
            String avatarUrl = StoryUtils.resolveAvatarUrl(itemData.getUid(), itemData.getAvatar());
            // An empty resolved URL loads the default drawable instead. Both branches use
            // NO_STORE, so the decoded bitmaps are not kept in Picasso's memory cache, and fit()
            // scales the image to the ImageView's measured size.
            if (TextUtils.isEmpty(avatarUrl)) {
                Picasso.with(context)
                        .load(R.drawable.user_default_icon)
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.user_default_icon)
                        .memoryPolicy(MemoryPolicy.NO_STORE, new MemoryPolicy[]{MemoryPolicy.NO_STORE})
                        .fit()
                        .into(icon);
            } else {
                Picasso.with(context)
                        .load(avatarUrl)
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.user_default_icon)
                        .memoryPolicy(MemoryPolicy.NO_STORE, new MemoryPolicy[]{MemoryPolicy.NO_STORE})
                        .fit()
                        .into(icon);
            }
        }
    }

    /**
     * The uid must be a decimal number within long range, or Long.parseLong throws
     * NumberFormatException. For example, uid 10086 gives id 10086.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(((SearchUserResponse.UserInfo) getItem(position)).getUid());
    }
}
