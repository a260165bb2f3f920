/*
 * Shows a list of ActivitySummary rows, each with an avatar, activity name, community name and
 * checkbox, and allows at most one selected row. The field selected and each item's isSelected
 * flag carry the choice. Both checkbox toggles and taps on the row container change them, and each
 * change is reported to SelectListener. A newly selected row deselects the previous one, which is
 * redrawn through notifyItemChanged so its checkbox clears.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.model.ActivitySummary;

import java.util.ArrayList;
import java.util.List;

public class ContributeAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ActivityContributeAdapter";
    /**
     * The single currently chosen item, or null when none is chosen. It is kept in step with that
     * item's isSelected flag.
     */
    private ActivitySummary selected;
    private List<ActivitySummary> items;
    private Context context;
    private SelectListener listener;

    public ContributeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((ContributeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return onCreateHolder(viewGroup, viewType);
    }

    public ContributeAdapter.ContributeViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_contribute_list_item, viewGroup, false);
        return new ContributeViewHolder(v);
    }

    /**
     * Tags both the checkbox and the row with the item so the shared listeners can find which item
     * was touched. The avatar comes from the OSS bucket URL built from ownerId, the avatar/ prefix
     * and the avatar name. An empty URL falls back to a fixed default image address, and RGB_565
     * uses 2 bytes per pixel instead of 4.
     */
    public void onBindHolder(ContributeAdapter.ContributeViewHolder vh, int position) {
        ActivitySummary activitySummary = items.get(position);
        vh.activityNameView.setText(activitySummary.getActivityName());
        vh.communityNameView.setText(activitySummary.getCommunityName());
        String url = App.getInstance().getOssHttpService()
                .getBucketUrl(activitySummary.getOwnerId(), "avatar/", activitySummary.getAvatar());
        Picasso.with(context)
                .load(TextUtils.isEmpty(url) ? "http://images.example/ic_default.jpg" : url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.user_default_icon)
                .error(R.drawable.user_default_icon)
                .into(vh.avatarView);
        vh.checkBox.setTag(activitySummary);
        // The listener is detached before setChecked because a recycled checkbox would otherwise
        // fire onCheckedChanged with the new item's state and change selection during binding.
        vh.checkBox.setOnCheckedChangeListener(null);
        vh.checkBox.setChecked(activitySummary.isSelected());
        vh.checkBox.setOnCheckedChangeListener(this);
        vh.itemView.setTag(activitySummary);
        vh.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * When a box is checked, the previous choice is cleared and its row is redrawn, then this item
     * becomes selected. Example: with A selected, checking B sets A false, refreshes A's row and
     * reports B. Unchecking reports null only if the item was the selected one. Unchecking caused
     * by that refresh finds selected already moved to B, so it reports nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivitySummary activitySummary = (ActivitySummary) buttonView.getTag();
        activitySummary.setSelected(isChecked);
        if (isChecked) {
            if (selected != null) {
                selected.setSelected(false);
                int position = items.indexOf(selected);
                if (position != -1) {
                    notifyItemChanged(position);
                }
            }
            selected = activitySummary;
            if (listener != null) {
                listener.onSelected(selected);
            }
            Log.d(TAG, "select, aid=" + selected.getAid() + " name =" + activitySummary.getActivityName());
        } else if (activitySummary.equals(selected)) {
            selected = null;
            if (listener != null) {
                listener.onSelected(null);
            }
            Log.d(TAG, "select none , aid=" + activitySummary.getAid() + " name =" + activitySummary.getActivityName());
        }
    }

    /**
     * Reacts only to views whose id is container. Tapping the selected row deselects it and
     * reports null. Tapping another row clears the old choice, flips the tapped item's flag,
     * redraws it so its checkbox follows, and reports it only if it ends up selected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            ActivitySummary activitySummary = (ActivitySummary) v.getTag();
            if (activitySummary.equals(selected)) {
                selected.setSelected(false);
                int position = items.indexOf(selected);
                if (position != -1) {
                    notifyItemChanged(position);
                }
                selected = null;
                if (listener != null) {
                    listener.onSelected(null);
                }
                Log.d(TAG, "select none , aid=" + activitySummary.getAid() + " name =" + activitySummary.getActivityName());
            } else {
                if (selected != null) {
                    selected.setSelected(false);
                    int position = items.indexOf(selected);
                    if (position != -1) {
                        notifyItemChanged(position);
                    }
                    Log.d(TAG, "select none , aid=" + selected.getAid() + " name =" + selected.getActivityName());
                    selected = null;
                }
                activitySummary.setSelected(!activitySummary.isSelected());
                int position = items.indexOf(activitySummary);
                if (position != -1) {
                    notifyItemChanged(position);
                }
                if (activitySummary.isSelected()) {
                    selected = activitySummary;
                    if (listener != null) {
                        listener.onSelected(selected);
                    }
                    Log.d(TAG, "select, aid=" + selected.getAid() + " name =" + activitySummary.getActivityName());
                }
            }
        }
    }

    /**
     * The list is replaced only when items is non-null; a null list leaves the current rows shown.
     * The selectId argument is not read in this method.
     */
    public void setItems(List<ActivitySummary> items, int selectId) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list clears all rows, and the selected field is not reset here.
     */
    public void setItems(List<ActivitySummary> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    class ContributeViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView activityNameView;
        TextView communityNameView;
        CheckBox checkBox;

        public ContributeViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.contribute_iv_avatar);
            activityNameView = (TextView) v.findViewById(R.id.contribute_tv_activity_name);
            communityNameView = (TextView) v.findViewById(R.id.contribute_tv_community_name);
            checkBox = (CheckBox) v.findViewById(R.id.cb_select);
        }
    }

    public interface SelectListener {
        void onSelected(ActivitySummary selected);
    }
}
