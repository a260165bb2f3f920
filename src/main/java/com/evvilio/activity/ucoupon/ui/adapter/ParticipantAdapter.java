/*
 * Lists activity participants with their name and avatar. One View.OnClickListener, supplied at
 * construction, handles taps on both the avatar and the kick-off view, and each of those views is
 * tagged with its participant so the listener can find the row from v.getTag(). Stable ids,
 * containsParticipant and indexOfParticipant all match participants by uid. A row bound again with
 * an equal participant is skipped.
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
import com.evvilio.activity.ucoupon.model.ActivityParticipant;

import java.util.ArrayList;

public class ParticipantAdapter extends BaseRecyclerAdapter {
    public static final String TAG = "HomeActivityAdapter";

    /**
     * Shared by every row. This adapter only attaches it and never calls it.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object data) {
        ActivityParticipant participant = (ActivityParticipant) data;
        bindParticipant(holder, position, participant);
    }

    @Override
    public long getItemId(int position) {
        ActivityParticipant participant = (ActivityParticipant) getItem(position);
        // The uid must be a decimal number within long range, since Long.parseLong turns it into
        // the stable item id.
        return Long.parseLong(participant.getUid());
    }

    public ParticipantAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.data = new ArrayList<>();
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.activity_manage_participant_item, parent);
        bindClickListener(holder);
        return holder;
    }

    public boolean containsParticipant(ActivityParticipant participant) {
        // A linear scan comparing uids, so a different object with the same uid counts as present.
        // Null or empty data, or a null participant, gives false.
        if (data == null || participant == null || data.size() == 0) {
            return false;
        }
        for (Object obj : data) {
            if (((ActivityParticipant)obj).getUid().equals(participant.getUid())) {
                return true;
            }
        }
        return false;
    }

    public int indexOfParticipant(ActivityParticipant participant) {
        // Returns the first position whose uid matches, or -1 when nothing matches or the input is
        // null or empty. For example, uids 10, 42, 42 searched for 42 give 1.
        if (data == null || participant == null || data.size() == 0) {
            return -1;
        }

        for (int i = 0; i < data.size(); i++) {
            if (((ActivityParticipant) data.get(i)).getUid().equals(participant.getUid())) {
                return i;
            }
        }
        return -1;
    }

    protected void bindParticipant(BaseViewHolder holder, int position, final ActivityParticipant participant) {
        Object tag = holder.itemView.getTag();
        // An equal participant skips the whole bind, including the tags and listeners below; those
        // were already set when this row was first bound to it.
        if (tag != null && tag.equals(participant)) {
            return;
        }
        holder.itemView.setTag(participant);

        ImageView avatar = (ImageView) holder.findView(R.id.avatar);
        TextView memberNameView = (TextView) holder.findView(R.id.name);
        TextView kickOffView = (TextView) holder.findView(R.id.kickoff);

        // Shows the uid when the nickname is empty.
        memberNameView.setText(TextUtils.isEmpty(participant.getNickname()) ? participant.getUid() : participant.getNickname());

        String des = StoryUtils.resolveAvatarUrl(participant.getUid(), participant.getAvatar());
        if (TextUtils.isEmpty(des)) {
            des = "http://static.example/ic_default.jpg";
        }
        // The placeholder shows while loading and the same icon shows on failure. No fit() is used
        // here, so the bitmap is not scaled to the view's size.
        Picasso.with(context)
                .load(des)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.user_default_icon)
                .error(R.drawable.user_default_icon)
                .into(avatar);

        avatar.setTag(participant);
        avatar.setOnClickListener(clickListener);

        kickOffView.setTag(participant);
        kickOffView.setOnClickListener(clickListener);
    }
}
