/*
 * Shows FriendStoryData items as story cards with the author's avatar and name, an optional
 * description, a like count and a cover picture. The base adapter inflates each card in
 * createSpecialHolder and calls bindItem, which casts the item for bindStory. getItemId derives
 * row ids from each story's sid. Cover and avatar are both loaded through Picasso, with URLs
 * resolved by StoryUtils.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.ScreenUtils;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.ui.transform.WidthZoomTransformation;
import com.evvilio.network.response.FriendStoryData;

import java.util.ArrayList;

public class HomeStoryAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private static final String TAG = "HomeStoryAdapter";

    public HomeStoryAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_story, parent);
        bindClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindStory(holder, position, (FriendStoryData) item);
    }

    protected void bindStory(BaseViewHolder holder, int position, FriendStoryData data) {
        // Binding is skipped when the item view's tag already equals this story, which keeps a
        // rebind of the same item from restarting both image loads.
        Object o = holder.itemView.getTag();
        if (o == null || !o.equals(data)) {
            holder.itemView.setTag(data);
            CircleImageView avatar = (CircleImageView) holder.findView(R.id.ic_avatar);
            ImageView poster = (ImageView) holder.findView(R.id.story_pic);
            TextView title = (TextView) holder.findView(R.id.name);
            TextView describe = (TextView) holder.findView(R.id.describe);
            ImageView like = (ImageView) holder.findView(R.id.ic_like);
            TextView vote_num = (TextView) holder.findView(R.id.vote_num);
            String name = data.getNickname();
            // Shows the raw uid when the nickname is null or empty.
            title.setText(TextUtils.isEmpty(name) ? data.uid : name);
            vote_num.setText(data.getLikeNum());

            setTextOrHide(describe, StoryUtils.getStoryTitle(data));

            String stroyPic = StoryUtils.getStoryCoverUrl(data);
            String stroyAvatar = StoryUtils.resolveAvatarUrl(data.getUid(),data.getAvatar());
            Log.d(TAG,"setImage: url="+stroyAvatar);
            // Target width for the cover is the screen width minus three story_view_padding gaps,
            // halved; for example 1080 px minus 3 x 12 px is 1044, giving 522 px.
            int screenWidth = ScreenUtils.getScreenWidth(context) - 3 * context.getResources().getDimensionPixelSize(R.dimen.story_view_padding);

            Picasso.with(context)
                    .load(stroyPic)
                    .error(R.drawable.ic_default)
                    .transform(new WidthZoomTransformation(screenWidth / 2))
                    .into(poster);
            // Unlike the cover, an empty avatar URL is swapped for a fixed default image. fit()
            // waits until the avatar view is measured and scales to its bounds before centerCrop.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(stroyAvatar)?"http://oss.example/ic_default.jpg":stroyAvatar)
                    .config(Bitmap.Config.RGB_565)
                    .fit().centerCrop()
                    .error(R.drawable.user_default_icon)
                    .into(avatar);
        }
    }

    @Override
    public long getItemId(int position) {
        // Parsing fails with NumberFormatException for a null or non-numeric sid.
        return Long.parseLong(((FriendStoryData)getItem(position)).getSid());
    }

    private void setTextOrHide(TextView v, String text) {
        // The view is made visible again for non-empty text because a recycled row may still carry
        // GONE from an earlier story.
        if (TextUtils.isEmpty(text)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(text);
            v.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
