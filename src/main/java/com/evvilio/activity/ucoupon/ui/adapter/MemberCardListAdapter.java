/*
 * Lists ConsumptionDetail entries as rows of a display name and an amount. createSpecialHolder
 * lets the base adapter supply a holder first and inflates item_member_card only when that returns
 * null. bindItem casts each item for bindConsumption.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.network.response.data.ConsumptionDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MemberCardListAdapter extends BaseRecyclerAdapter{

    public static final String TAG = "MemberCardListAdapter";

    private SimpleDateFormat dateFormat;
    public MemberCardListAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder =  super.createSpecialHolder(parent, viewType);
        if(holder == null) {
            holder = BaseViewHolder.create(inflater, R.layout.item_member_card, parent);
            bindClickListener(holder);
            Log.d(TAG,"onCreateViewHolder");
        }
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindConsumption(holder, position, (ConsumptionDetail) item);
    }

    protected void bindConsumption(BaseViewHolder holder, int position, ConsumptionDetail data) {

        Object o = holder.itemView.getTag();
        // The tag stores the entry's prized id, yet the name and amount below are rewritten on
        // every bind whether or not it changed.
        if (o == null || !o.equals(data.getPrizedId())) {
            holder.itemView.setTag(data.getPrizedId());
        }
        TextView title = (TextView)holder.findView(R.id.name);
        TextView value = (TextView)holder.findView(R.id.value);
        String name = data.getNickName();
        // A null or empty nickname falls back to the entry's id.
        title.setText(TextUtils.isEmpty(name)?data.getId():name);

        // The int cast drops any fractional part instead of rounding, so 12.9 would show as 12.
        value.setText(String.valueOf((int)data.getMoney()));
    }
}
