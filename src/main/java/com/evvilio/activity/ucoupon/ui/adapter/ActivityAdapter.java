/*
 * Shows a list of ActivityBrief rows, each with a name, a claimed-count line, an ongoing-or-ended
 * status and a picture loaded through Picasso. onCreateViewHolder inflates item_activity and
 * attaches the base class click handling, and binding passes through bindItem into bindBrief.
 * Stable item ids come from the numeric activity id. Each row view is tagged with the brief it
 * shows, so binding an equal brief again is skipped.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.ui.transform.RectangleTransformation;
import com.evvilio.network.response.data.ActivityBrief;

import java.util.ArrayList;

public class ActivityAdapter extends BaseRecyclerAdapter<ActivityBrief> {

    public static final String TAG = "HomeActivityAdapter";

    @Override
    protected void bindItem(BaseViewHolder holder, int position, ActivityBrief data) {
        ActivityBrief brief = data;
        bindBrief(holder, position, brief);
    }

    @Override
    public long getItemId(int position) {
        ActivityBrief brief = getItem(position);
        return Long.parseLong(brief.getAid());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    public ActivityAdapter(Context context) {
        super(context);
        // Starts with an empty list so counts and lookups work before any data arrives.
        this.data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_activity, parent);

        bindClickListener(holder);
        return holder;
    }

    protected void bindBrief(BaseViewHolder holder, int position, ActivityBrief brief)
    {
        // The tag holds the brief last drawn into this row. If it equals the new one by
        // ActivityBrief.equals, the texts and image are left as they are.
        Object tag = holder.itemView.getTag();
        if (tag != null && tag.equals(brief)) {
            return;
        }
        holder.itemView.setTag(brief);

        ImageView image = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView status = (TextView) holder.findView(R.id.status);
        TextView amount = (TextView) holder.findView(R.id.like_num);

        //Set Activity Name
        name.setText(brief.getActivityName());

        //Set Activity Amount
        if (brief.getActivityMode() == 2 || brief.getActivityMode() == 8)
        {
            // Modes 2 and 8 end the line with a different measure word than the other modes. The
            // number shown is the same total like count in both cases.
            amount.setText("已领取 " + brief.getTotalLikeNum() + " 份");
        }
        else
        {
            amount.setText("已领取 " + brief.getTotalLikeNum() + " 张");
        }

        //Set Activity Status
        String current_time = brief.getServer_time();
        long endTime = brief.getActivity_deadline();
        // The server time string is parsed as a double and compared with the deadline. The
        // activity counts as ongoing only while the time is strictly earlier, so equal values such
        // as 500 and 500 show the ended text in grey.
        if (Double.parseDouble(current_time) < endTime)
        {
            status.setText(R.string.on_going);
            status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            status.setText(R.string.already_end);
            status.setTextColor(ContextCompat.getColor(context, R.color.common_grey));
        }

        //Set Activity Image

        String des = StoryUtils.resolveImageUrl(brief.getCreator_uid(), brief.getPic());
        Log.d(TAG, "setImage: url=" + des);

        // An empty resolved URL is replaced by a fixed default picture so Picasso always gets a
        // non-empty path.
        if (TextUtils.isEmpty(des)) {
            des = "http://static.example/ic_default.jpg";
        }

        // RGB_565 uses two bytes per pixel instead of four. fit() scales the bitmap to the
        // ImageView once it is laid out, and the ic_default drawable is shown if loading fails.
        Picasso.with(context)
                .load(des)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.ic_default)
                .transform(new RectangleTransformation())
                .fit()
                .into(image);
    }
}
