/*
 * Lists per-day usage statistics, one StaticsByDayDetail per row. Each row shows the day string,
 * the number used and the money total through formatted string resources. Holders come from the
 * base class first; the per-day row layout is inflated only when the base class supplies none.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.network.response.data.StaticsByDayDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StatisticsByDateAdapter extends BaseRecyclerAdapter
{
	public static final String TAG = "StatisticsByDateAdapter";
	private SimpleDateFormat dateFormat;

	public StatisticsByDateAdapter(Context context)
	{
		super(context);
		data = new ArrayList<>();
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseViewHolder holder = createSpecialHolder(parent, viewType);
		return holder;
	}

	@Override
	public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType)
	{
		// A non-null holder from the base class is returned as is. bindClickListener runs only on
		// holders inflated here.
		BaseViewHolder holder = super.createSpecialHolder(parent, viewType);

		if (holder == null)
		{
			holder = BaseViewHolder.create(inflater, R.layout.item_staticks_by_date, parent);
			bindClickListener(holder);
		}
		return holder;
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, Object item)
	{
		bindStatistic(holder, position, (StaticsByDayDetail) item);
	}

	protected void bindStatistic(BaseViewHolder holder, int position, StaticsByDayDetail item)
	{
		TextView tvDate = (TextView) holder.findView(R.id.date);
		TextView tvConsumeNumber = (TextView) holder.findView(R.id.consume_number);
		TextView tvAmount = (TextView) holder.findView(R.id.consume_money_amount);

		// The day text is shown as the item holds it, without going through dateFormat.
		tvDate.setText(item.getDay());
		// The count and the total are passed as format arguments, so how they appear depends on
		// the placeholders in used_number and consume_money.
		tvConsumeNumber.setText(context.getString(R.string.used_number, item.getTotalNum()));
		tvAmount.setText(context.getString(R.string.consume_money, item.getTotalPrice()));
	}
}
