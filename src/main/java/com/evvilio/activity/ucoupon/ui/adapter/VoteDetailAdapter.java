/*
 * Lists vote detail rows, each with an avatar, name, vote count, coupon total and money spent, for
 * ExpiryDetail items on top of BaseRecyclerAdapter. The holder comes from the base adapter when it
 * supplies one, or else from item_vote_detail. Unlike the tag-checked adapters, every bind
 * rewrites all views and reloads the avatar.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.network.response.data.ExpiryDetail;

import java.util.ArrayList;

public class VoteDetailAdapter extends BaseRecyclerAdapter {

    public static final String TAG = "VoteDetailAdapter";

    public VoteDetailAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object itemData) {
        bindItem(holder, position, (ExpiryDetail) itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createSpecialHolder(parent, viewType);
        if (holder == null) {
            holder = BaseViewHolder.create(inflater, R.layout.item_vote_detail, parent);
            bindClickListener(holder);
        }
        return holder;
    }

    /**
     * The name falls back to the id when the nickname is empty. Counts are shown as plain numbers,
     * and totalPrice is inserted as text into the money string resource.
     */
    protected void bindItem(BaseViewHolder holder, int position, ExpiryDetail itemData) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);//头像
        TextView nameView = (TextView) holder.findView(R.id.name);//昵称
        TextView voteNumberView = (TextView) holder.findView(R.id.vote_number);//点赞数
        TextView expiryNumberView = (TextView) holder.findView(R.id.expiry_number);//兑换券综述
        TextView consumptionView = (TextView) holder.findView(R.id.consumption); //兑换后提供消耗

        String nickName = itemData.getNickName();
        nameView.setText(TextUtils.isEmpty(nickName) ? itemData.getId() : nickName);
        voteNumberView.setText(String.valueOf(itemData.getPriseNum()));
        expiryNumberView.setText(String.valueOf(itemData.getTotalNum()));
        consumptionView.setText(context.getString(R.string.money, String.valueOf(itemData.getTotalPrice())));

        String url = StoryUtils.resolveAvatarUrl(itemData.getId(), itemData.getAvatar());
        Log.d(TAG, "setImage: url=" + url);
        // An empty resolved avatar URL is swapped for a fixed default image address, so Picasso
        // always gets a URL. NO_STORE keeps the bitmap out of the memory cache, and the error
        // drawable covers failed loads.
        if (TextUtils.isEmpty(url)) {
            url = "http://images.example/ic_default.jpg";
        }
        Picasso
                .with(context)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.user_default_icon)
                .memoryPolicy(MemoryPolicy.NO_STORE, new MemoryPolicy[]{MemoryPolicy.NO_STORE})
                .fit()
                .into(iconView);
    }

}
