/*
 * Lists ActivityKey entries from activity_scene_list_item, each showing a name and a hint line.
 * Binding casts the raw item to ActivityKey and skips the work when the row is already tagged with
 * an equal key. Stable item ids are the key's own id.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.model.ActivityKey;

import java.util.ArrayList;

public class SceneAdapter extends BaseRecyclerAdapter {
    public static final String TAG = "ActivitySceneAdapter";

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object data) {
        ActivityKey key = (ActivityKey) data;
        bindScene(holder, position, key);
    }

    @Override
    public long getItemId(int position) {
        ActivityKey prize = (ActivityKey) getItem(position);
        // The key's id is used directly as the stable id, so ids need to be unique within the
        // list.
        return prize.getId();
    }

    public SceneAdapter(Context context) {
        super(context);
        this.data = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.activity_scene_list_item, parent);
        bindClickListener(holder);
        return holder;
    }

    protected void bindScene(BaseViewHolder holder, int position, final ActivityKey activityKey) {
        Object tag = holder.itemView.getTag();
        // Equality here is ActivityKey.equals. An equal key leaves the name and hint as they were
        // already drawn.
        if (tag != null && tag.equals(activityKey)) {
            return;
        }
        holder.itemView.setTag(activityKey);

        TextView name = (TextView) holder.findView(R.id.name);
        TextView hint = (TextView) holder.findView(R.id.hint);
        name.setText(activityKey.getName());
        hint.setText(activityKey.getHint());
    }
}
