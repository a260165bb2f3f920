/*
 * Shows a feed of FriendStoryData entries from item_history_story. Each row has the author name,
 * the story's origin, comment and like counts, a relative publish time, a text preview and the
 * avatar. bindStory passes the time text to setPublishTime, which measures the publish time
 * against the current server time. It passes the preview to setFirstNonEmpty, which prefers the
 * title over the first fragment's description. Stable ids are the story id parsed as a long, and a
 * row already tagged with an equal entry is not bound again.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.data.StoryFragment;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends BaseRecyclerAdapter {

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object data) {
        bindStory(holder, position, (FriendStoryData) data);
    }

    @Override
    public long getItemId(int position) {
        FriendStoryData data = (FriendStoryData) getItem(position);
        // The sid must parse as a long, or the call throws NumberFormatException.
        return Long.parseLong(data.getSid());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    public StoryAdapter(Context context) {
        super(context);
        this.data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_history_story, parent);
        bindClickListener(holder);
        return holder;
    }

    protected void bindStory(BaseViewHolder holder, int position, FriendStoryData data) {
        Object tag = holder.itemView.getTag();
        if (tag != null && tag.equals(data)) {
            return;
        }
        holder.itemView.setTag(data);

        ImageView image = (ImageView) holder.findView(R.id.icon);
        TextView nameTextView = (TextView) holder.findView(R.id.user_name);
        TextView activityOriginTextView = (TextView) holder.findView(R.id.activity_origin);
        TextView textContentView = (TextView) holder.findView(R.id.describe);
        TextView shareTimeTextView = (TextView) holder.findView(R.id.story_time);
        TextView thumbUpWordTextView = (TextView) holder.findView(R.id.like_num);
        TextView commentWordTextView = (TextView) holder.findView(R.id.comment_num);

        nameTextView.setText(data.nickname);

        // Only type 1 names an activity as the origin. Every other type shows the not_publish
        // text.
        if (data.type == 1) {
            activityOriginTextView.setText(data.getActivityName());
        } else {
            activityOriginTextView.setText(R.string.not_publish);
        }

        commentWordTextView.setText(data.getCommentNum());

        thumbUpWordTextView.setText(data.getLikeNum());

        //Set Time
        String timeStr = data.getPtime();
        String currentTimeStr = data.getCurts();
        setPublishTime(shareTimeTextView, timeStr, currentTimeStr);

        // The first fragment's description is used only when the title is empty, and it stays null
        // when there are no fragments.
        List<StoryFragment> fragments = data.getFragments();
        String text1 = null;
        if (fragments.size() > 0) {
            StoryFragment fragment = fragments.get(0);
            text1 = fragment.describe;
        }

        String text0 = data.getTitle();
        setFirstNonEmpty(textContentView, text0, text1);

        String des = StoryUtils.resolveAvatarUrl(data.getUid(), data.getAvatar());
        if (TextUtils.isEmpty(des)) {
            des = "http://static.example/ic_default.jpg";
        }
        Picasso.with(context)
                .load(des)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.user_default_icon)
                .error(R.drawable.user_default_icon)
                .into(image);
    }

    /**
     * Both strings are read as seconds. A difference of at most 60 reads as just now, below 3600
     * as whole minutes, below 86400 as whole hours, below 2592000 (thirty days) as whole days, and
     * anything larger as the out-of-time text. For example, 150 gives 2 minutes, 7200 gives 2
     * hours, and 90000 gives 25 hours and so 1 day. A negative difference also lands in just now.
     */
    public void setPublishTime(TextView tv_1, String timeStr, String currentTimeStr) {
        if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(currentTimeStr))
        {
            long timeDiff = (Long.parseLong(currentTimeStr) - Long.parseLong(timeStr));
            if (timeDiff <= 60) {
                tv_1.setText(context.getString(R.string.publish_just_now));
            } else if (timeDiff > 60 && timeDiff < 3600) {
                int min = (int) (timeDiff / 60);
                tv_1.setText(context.getString(R.string.publish_time_minute, String.valueOf(min)));
            } else if (timeDiff >= 3600 && timeDiff < 86400) {
                int hour = (int) (timeDiff / 3600);
                tv_1.setText(context.getString(R.string.publish_time_hour, String.valueOf(hour)));
            } else if (timeDiff > 3600 && timeDiff < 2592000) {
                int hours = (int) (timeDiff / 3600);
                int day = hours / 24;
                tv_1.setText(context.getString(R.string.publish_time_day, String.valueOf(day)));
            } else {
                tv_1.setText(context.getString(R.string.publish_out_time));
            }
        }
        else
        {
            // Missing either time clears the text, so a recycled row does not keep an older value.
            tv_1.setText("");
        }
    }

    public void setFirstNonEmpty(TextView textView, String text0, String text1) {
        String text = text0;
        if (TextUtils.isEmpty(text))
        {
            text = text1;
        }

        if (TextUtils.isEmpty(text))
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setText(text);
            // Visibility is set back to VISIBLE because a recycled row may have been hidden when
            // its earlier story had no text.
            textView.setVisibility(View.VISIBLE);
        }
    }
}
