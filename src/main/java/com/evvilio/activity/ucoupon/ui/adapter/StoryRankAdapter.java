/*
 * Shows StoryRank entries as ranking rows with a rank badge or number, the author's avatar, the
 * story title, its sid and its like count. createSpecialHolder inflates poster_item and wires
 * clicks through the base adapter. bindItem casts each item for bindStoryRank, and getItemId uses
 * the parsed sid as row id.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.network.response.data.StoryRank;

import java.util.ArrayList;

public class StoryRankAdapter extends BaseRecyclerAdapter {

    public StoryRankAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.poster_item, parent);
        bindClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindStoryRank(holder, position, (StoryRank) item);
    }

    protected void bindStoryRank(BaseViewHolder holder, int position, StoryRank data) {

        Object o = holder.itemView.getTag();
        // An equal item already in the item view's tag means the row is current and nothing is
        // redrawn.
        if (o == null || !o.equals(data)) {
            holder.itemView.setTag(data);
            ImageView iv_rankingIcon = (ImageView) holder.findView(R.id.iv_rankingIcon);
            TextView tv_rankingNum = (TextView) holder.findView(R.id.tv_rankingNum);
            ImageView user_avatar = (ImageView) holder.findView(R.id.user_avatar);
            TextView poster_name = (TextView) holder.findView(R.id.poster_name);
            TextView sid = (TextView) holder.findView(R.id.sid);
            TextView like_num = (TextView) holder.findView(R.id.like_num);
            // The avatar URL is built by the app-wide OSS service from the story's uid, the
            // avatar/ path part and the avatar name. An empty result loads a fixed default image
            // instead.
            String avatar_url = App.getInstance().getOssHttpService()
                    .getBucketUrl(data.getStory_uid(),"avatar/",data.getStory_avatar());
            Picasso
                    .with(context)
                    .load(TextUtils.isEmpty(avatar_url)?"http://oss.example/ic_default.jpg":avatar_url)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.user_default_icon)
                    .error(R.drawable.user_default_icon)
                    .into(user_avatar);
            // Ranks above 3 show the number as text, so rank 5 shows 5; ranks of 3 or less show an
            // icon. Rank 1 gets ic_jinpai and rank 2 gets ic_yinpai. Every other value, including
            // 3 and any value of 0 or below, gets ic_tongpai.
            if(data.getRank()> 3){
                iv_rankingIcon.setVisibility(View.GONE);
                tv_rankingNum.setText(String.valueOf(data.getRank()));
                tv_rankingNum.setVisibility(View.VISIBLE);
            }else{
                iv_rankingIcon.setVisibility(View.VISIBLE);
                tv_rankingNum.setVisibility(View.GONE);
                if(data.getRank() == 1){
                    iv_rankingIcon.setImageResource(R.drawable.ic_jinpai);
                }else if(data.getRank() == 2){
                    iv_rankingIcon.setImageResource(R.drawable.ic_yinpai);
                }else{
                    iv_rankingIcon.setImageResource(R.drawable.ic_tongpai);
                }
            }

            poster_name.setText(data.getTitle());
            sid.setText(context.getString(R.string.story_id, data.getSid()));
            like_num.setText(String.valueOf(data.getLike_num()));
        }
    }

    @Override
    public long getItemId(int position) {
        // A null or non-numeric sid makes parseLong throw NumberFormatException.
        return Long.parseLong(((StoryRank) getItem(position)).getSid());
    }
}
