/*
 * Shows ActivityBrief items as rows with the activity name over a background image loaded by
 * Picasso. The base adapter inflates rows through createSpecialHolder and binds them through
 * bindItem, which casts each item and passes it to bindActivity. getItemId gives each row a
 * numeric id parsed from its aid.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class HomeActivityAdapter extends BaseRecyclerAdapter {

    public static final String TAG = "HomeActivityAdapter";

    public HomeActivityAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_lottery_ticket_activity, parent);
        bindClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindActivity(holder, position, (ActivityBrief) item);
    }

    protected void bindActivity(BaseViewHolder holder, int position, ActivityBrief data) {
        // The item view's tag holds the last bound item. When it equals the new one, by the item's
        // equals, the name and image are left as they are instead of being reloaded.
        Object o = holder.itemView.getTag();
        if (o == null || !o.equals(data)) {
            holder.itemView.setTag(data);
            ImageView activity_bg = (ImageView) holder.findView(R.id.activity_bg);
            TextView activity_name = (TextView) holder.findView(R.id.activity_name);

            activity_name.setText(data.getActivityName());
            String url = StoryUtils.resolveImageUrl(data.getCreator_uid(),data.getPic());
            // An empty or null resolved URL falls back to a fixed default image. RGB_565 halves
            // bitmap memory compared with ARGB_8888 by dropping alpha.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(url)?"http://oss.example/ic_default.jpg":url)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .transform(new RectangleTransformation())
                    .centerCrop()
                    .into(activity_bg);
        }
    }

    @Override
    public long getItemId(int position) {
        // A null or non-numeric aid makes parseLong throw NumberFormatException.
        return Long.parseLong(((ActivityBrief) getItem(position)).getAid());
    }
}
