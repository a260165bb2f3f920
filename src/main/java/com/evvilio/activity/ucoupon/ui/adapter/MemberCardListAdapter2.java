/*
 * Binds recharge and consumption records into a RecyclerView list, one PriceConsumeDetail per row.
 * The base adapter supplies the data list, the inflater and the click wiring. Each row shows a
 * formatted timestamp and a signed amount, and the record's type picks the sign.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.network.response.data.PriceConsumeDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MemberCardListAdapter2 extends BaseRecyclerAdapter
{
	public static final String TAG = "MemberCardListAdapter";
	/**
	 * One formatter is built per adapter, with a pattern down to the minute, and every row's
	 * timestamp is formatted with it.
	 */
	private SimpleDateFormat dateFormat;

	public MemberCardListAdapter2(Context context)
	{
		super(context);
		data = new ArrayList<>();
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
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
		// A holder from the base class comes first; the recharge/consumption row layout is
		// inflated only when the base class returns null.
		BaseViewHolder holder = super.createSpecialHolder(parent, viewType);

		if (holder == null)
		{
			holder = BaseViewHolder.create(inflater, R.layout.item_recharge_consumption, parent);
			bindClickListener(holder);
		}

		return holder;
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, Object item)
	{
		bindConsumeDetail(holder, position, (PriceConsumeDetail) item);
	}

	protected void bindConsumeDetail(BaseViewHolder holder, int position, PriceConsumeDetail item)
	{
		Object tag = holder.itemView.getTag();

		// The row view's tag holds the id of the record it shows, and it is rewritten only when
		// the holder is rebound to a record with a different id.
		if (tag == null || !tag.equals(item.getPcid()))
		{
			holder.itemView.setTag(item.getPcid());
		}

		TextView tvTime = (TextView) holder.findView(R.id.time);
		TextView tvValue = (TextView) holder.findView(R.id.value);

		tvTime.setText(CalendarUtil.formatTime(dateFormat, item.getTs()));

		// type 1 is a recharge, type 2 a consumption
		if (item.getType() == 1)
		{
			// If the amount has a fractional part, the int cast drops it, so 12.9 is shown as 12
			// in the plus format.
			tvValue.setText(context.getString(R.string.add_format, (int) item.getMoney()));
		}
		else if (item.getType() == 2)
		{
			// Types other than 1 and 2 match neither branch and leave the value text as it was.
			tvValue.setText(context.getString(R.string.minus_format, (int) item.getMoney()));
		}
	}
}
