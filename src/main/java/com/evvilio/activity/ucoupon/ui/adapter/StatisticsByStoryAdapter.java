/*
 * Shows per-story statistics rows: story id, person count, conversion rate and total money.
 * createSpecialHolder first asks the base adapter for a holder and only inflates
 * item_staticks_by_story when it returns null. The typed bindItem then fills every text field on
 * each bind.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.network.response.data.StatisticsByStoryDetail;

import java.util.ArrayList;

public class StatisticsByStoryAdapter extends BaseRecyclerAdapter {
    public static final String TAG = "StatisticsByStoryAdapter";

    public StatisticsByStoryAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object itemData) {
        bindItem(holder, position, (StatisticsByStoryDetail) itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    /**
     * A non-null holder from the base class wins and is returned as is. Only the locally inflated
     * holder gets bindClickListener here.
     */
    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createSpecialHolder(parent, viewType);
        if (holder == null) {
            holder = BaseViewHolder.create(inflater, R.layout.item_staticks_by_story, parent);
            bindClickListener(holder);
        }
        return holder;
    }

    protected void bindItem(BaseViewHolder holder, int position, StatisticsByStoryDetail itemData) {
        // The tag is refreshed to the story id, but the texts below are set on every bind whatever
        // the tag holds.
        final Object tag = holder.itemView.getTag();
        if (tag == null || !tag.equals(itemData.getStoryId())) {
            holder.itemView.setTag(itemData.getStoryId());
        }
        TextView storyId = (TextView) holder.findView(R.id.story_id);
        TextView personNumber = (TextView) holder.findView(R.id.consume_person_number);
        TextView conversionRate = (TextView) holder.findView(R.id.conversion_rate);
        TextView moneyAmount = (TextView) holder.findView(R.id.consume_money_amount);

        storyId.setText(context.getString(R.string.story_id, itemData.getStoryId()));
        personNumber.setText(context.getString(R.string.conversion_person_number, itemData.getTotalNum()));
        // The rate is totalNum divided by priseNum as a float, and 0 when priseNum is 0 to avoid
        // dividing by zero. Example: totalNum 30 and priseNum 120 give 0.25.
        conversionRate.setText(context.getString(R.string.conversion_rate, itemData.getPriseNum() == 0 ? 0f : (float) itemData.getTotalNum() / itemData.getPriseNum()));
        moneyAmount.setText(context.getString(R.string.consume_money, itemData.getTotalPrice()));
    }
}
