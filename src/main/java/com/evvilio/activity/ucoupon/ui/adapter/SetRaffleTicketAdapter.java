/*
 * Edits raffle prize entries, one SetPrizeItem per row, with titles taken from an
 * ActivityTemplate's tiers. Text watchers kept in each EditText's tag write the prize name and
 * count back into the item, and each edit also goes to an optional external watcher. A delete icon
 * appears only on a trailing row that the user added. Its clicks reach the caller's listener, with
 * the item in the tag.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.model.ActivityTemplate;
import com.evvilio.network.param.SetPrizeItem;

import java.util.ArrayList;

public class SetRaffleTicketAdapter extends BaseRecyclerAdapter implements OnClickListener
{
	private static final String TAG = "SetRaffleTicketAdapter";
	private ActivityTemplate setting;

	private OnClickListener listener;
	private SimpleTextWatcher textWatcher;

	public SetRaffleTicketAdapter(Context context, ActivityTemplate setting)
	{
		super(context);
		data = new ArrayList<>();
		this.setting = setting;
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
		// The base class's holder factory is not consulted; every view type gets the raffle row
		// layout.
		BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_set_raffle_ticket, parent);
		bindClickListener(holder);
		return holder;
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, Object item)
	{
		bindPrizeItem(holder, position, (SetPrizeItem) item);
	}

	protected void bindPrizeItem(BaseViewHolder holder, int position, SetPrizeItem item)
	{
		Log.d("TAG", "onBindViewHolder position = " + position);

		TextView tvTitle = (TextView) holder.findView(R.id.title);
		EditText etName = (EditText) holder.findView(R.id.prize_name_et);
		EditText etNumber = (EditText) holder.findView(R.id.prize_number_et);
		ImageView ivDelete = (ImageView) holder.findView(R.id.del);

		// With 3 tiers, positions 0 to 2 get their tier plus the type name, and position 3 gets
		// the type name alone. A null tiers array gives every row the type name.
		if (setting.getTiers() != null)
		{
			if (setting.getTiers().length >= position + 1)
			{
				item.setTitle(setting.getTiers()[position] + setting.getTypeName());
			}
			else
			{
				item.setTitle(setting.getTypeName());
			}
		}
		else
		{
			item.setTitle(setting.getTypeName());
		}

		tvTitle.setText(item.getTitle());

		// Removing the watchers before setText keeps the bind from writing into the previous item
		// or firing the external watcher.
		removeWatcher(etName);
		removeWatcher(etNumber);

		etName.setText(item.getPrizeName());
		etNumber.setText(item.getPrizeNumber());

		bindNameWatcher(etName, item);
		bindNumberWatcher(etNumber, item);

		// only the last, user-added item can be deleted
		if (position > setting.getCategory() - 1 && position == getDataCount() - 1)
		{
			// Positions below getCategory never show the icon: with a category of 1 and 2 rows,
			// only position 1 can be deleted.
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(this::onClick);
			ivDelete.setTag(item);
		}
		else
		{
			ivDelete.setVisibility(View.GONE);
		}
	}

	public void setClickListener(OnClickListener listener)
	{
		this.listener = listener;
	}

	public void setTextWatcher(SimpleTextWatcher textWatcher)
	{
		this.textWatcher = textWatcher;
	}

	private void removeWatcher(EditText editText)
	{
		// A new field has an empty tag, so there is no watcher to remove.
		SimpleTextWatcher watcher = (SimpleTextWatcher) editText.getTag();

		if (watcher != null)
		{
			editText.removeTextChangedListener(watcher);
		}
	}

	private void bindNameWatcher(EditText etName, SetPrizeItem item)
	{
		removeWatcher(etName);

		SimpleTextWatcher nameWatcher = new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				// The item is updated before the external watcher runs, so that watcher can read
				// the new value.
				item.setPrizeName(text.toString());

				if (textWatcher != null)
				{
					textWatcher.afterTextChanged(text);
				}
			}
		};
		etName.addTextChangedListener(nameWatcher);
		etName.setTag(nameWatcher);
	}

	private void bindNumberWatcher(EditText etNumber, SetPrizeItem item)
	{
		removeWatcher(etNumber);

		SimpleTextWatcher numberWatcher = new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				String str = text.toString();

				// A lone "0" is cleared, and the clear runs this watcher again with empty text,
				// which is then stored. Values longer than one character are not checked.
				if (text.toString().length() == 1 && str.equals("0"))//第一位不能为0
				{
					text.clear();
					return;
				}

				item.setPrizeNumber(text.toString());

				if (textWatcher != null)
				{
					textWatcher.afterTextChanged(text);
				}
			}
		};

		etNumber.addTextChangedListener(numberWatcher);
		// The tag keeps the watcher so the next bind can remove it.
		etNumber.setTag(numberWatcher);
	}

	@Override
	public void onClick(View view)
	{
		if (listener != null)
		{
			listener.onClick(view);
		}
	}

}
