/*
 * Edits a list of coupon entries, one SetCouponItem per row. The row labels, numeric limits, image
 * slot and deletability all come from an ActivityTemplate. Text watchers kept in the EditText tags
 * write each user edit straight back into the row's item, and every edit is also passed to an
 * optional external watcher. Clicks on the image slot and the delete icon go through this
 * adapter's onClick to a listener the caller sets, with the item in the view's tag.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.widget.RangeInputFilter;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.model.ActivityTemplate;
import com.evvilio.network.param.SetCouponItem;

import java.io.File;
import java.util.ArrayList;

public class SetCouponAdapter extends BaseRecyclerAdapter implements OnClickListener
{
	private static final String TAG = "SetCouponAdapter";

	/**
	 * The template drives every row: tier titles, labels, input rules, image visibility and how
	 * many leading rows are fixed.
	 */
	private ActivityTemplate setting;

	private OnClickListener listener;

	private SimpleTextWatcher textWatcher;

	public SetCouponAdapter(Context context, ActivityTemplate setting)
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
		// The base class's createSpecialHolder is not consulted; every view type gets the coupon
		// row layout.
		BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_set_coupon, parent);
		bindClickListener(holder);
		return holder;
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, Object item)
	{
		bindCouponItem(holder, position, (SetCouponItem) item);
	}

	protected void bindCouponItem(BaseViewHolder holder, int position, SetCouponItem item)
	{
		Log.d("TAG", "onBindViewHolder position = " + position);

		TextView tvTitle = (TextView) holder.findView(R.id.title);
		TextView tvName = (TextView) holder.findView(R.id.coupon_name_tag);
		TextView tvNumber = (TextView) holder.findView(R.id.coupon_number_tag);
		EditText etName = (EditText) holder.findView(R.id.coupon_name_et);
		EditText etNumber = (EditText) holder.findView(R.id.coupon_number_et);
		TextView tvImageTag = (TextView) holder.findView(R.id.coupon_image_tag);
		ImageView ivImage = (ImageView) holder.findView(R.id.coupon_image);
		View couponImageContainer = holder.findView(R.id.coupon_image_container);

		// The item's title is rewritten from the template on every bind. With 2 tiers, position 1
		// gets tiers[1] followed by the type name, and position 2 gets the type name alone; a null
		// tiers array gives every row the type name.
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

		tvName.setText(setting.getLabel());
		tvNumber.setText(setting.getQuantityLabel());

		if (setting.hasImage())
		{
			tvImageTag.setText(setting.getImage());

			couponImageContainer.setVisibility(View.VISIBLE);

			// The click reaches onClick, which passes it to the caller's listener. The item in the
			// tag tells the listener which coupon was tapped.
			couponImageContainer.setOnClickListener(this::onClick);
			couponImageContainer.setTag(item);
		}
		else
		{
			couponImageContainer.setVisibility(View.GONE);
		}

		String couponImage = item.getCouponPic();

		// A file path takes precedence over an in-memory bitmap.
		if (!TextUtils.isEmpty(couponImage))
		{
			Picasso.with(context).load(new File(couponImage)).into(ivImage);
		}
		else
		{
			Bitmap couponImageBitmap = item.getCouponPicBitmap();
			// Cancelling first stops a file load, started while this reused view showed another
			// item, from landing after the bitmap is set. A null bitmap clears the image.
			Picasso.with(context).cancelRequest(ivImage);
			ivImage.setImageBitmap(couponImageBitmap);
		}

		ImageView ivDelete = (ImageView) holder.findView(R.id.del);

		// The watchers must come off before the setText calls below. Otherwise filling the fields
		// would write this item's values through the previous item's watchers and notify the
		// external watcher.
		removeWatcher(etName);
		removeWatcher(etNumber);

		// Code 1 limits the name field to numbers from 0 to 999 and switches it to numeric input.
		if (setting.getCode() == 1)
		{
			etName.setFilters(new InputFilter[] { new RangeInputFilter(0.0, 999.0) });
			etName.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// A template with one item at most hides the title row.
		if (setting.getMaxItems() == 1)
		{
			holder.findView(R.id.item_title_container).setVisibility(View.GONE);
		}

		etName.setText(item.getCouponName());
		etNumber.setText(item.getCouponNumber());

		// The watchers are attached only after the fields are filled, so from here on they see
		// only user edits.
		bindNameWatcher(etName, item);
		bindNumberWatcher(etNumber, item);

		// only the last, user-added item can be deleted
		if (position > setting.getCategory() - 1 && position == getDataCount() - 1)
		{
			// Rows below getCategory are fixed. With a category of 2 and 3 items, only position 2
			// shows the icon, and a row loses it when it is bound again while no longer last.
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
		// The tag holds the watcher attached by an earlier bind. A new EditText has no tag, so
		// nothing is removed.
		SimpleTextWatcher nameWatcher = (SimpleTextWatcher) editText.getTag();

		if (nameWatcher != null)
		{
			editText.removeTextChangedListener(nameWatcher);
		}
	}

	private void bindNameWatcher(EditText etName, SetCouponItem item)
	{
		removeWatcher(etName);

		SimpleTextWatcher nameWatcher = new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				// The item is updated before the external watcher runs, so that watcher already
				// sees the new value on the item.
				item.setCouponName(text.toString());

				if (textWatcher != null)
				{
					textWatcher.afterTextChanged(text);
				}
			}
		};

		etName.addTextChangedListener(nameWatcher);
		// The watcher is kept in the tag so the next bind of this view can find and remove it.
		etName.setTag(nameWatcher);
	}

	private void bindNumberWatcher(EditText etNumber, SetCouponItem item)
	{
		removeWatcher(etNumber);

		SimpleTextWatcher numberWatcher = new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				String str = text.toString();

				// A lone "0" is cleared. Clearing changes the text again, so this watcher runs
				// once more with empty text and stores "" on the item. Longer texts such as "05"
				// pass unchanged.
				if (text.toString().length() == 1 && str.equals("0"))//第一位不能为0
				{
					text.clear();
					return;
				}

				item.setCouponNumber(text.toString());

				if (textWatcher != null)
				{
					textWatcher.afterTextChanged(text);
				}
			}
		};

		etNumber.addTextChangedListener(numberWatcher);
		etNumber.setTag(numberWatcher);
	}

	@Override
	public void onClick(View view)
	{
		// If no listener is set, the click is dropped.
		if (listener != null)
		{
			listener.onClick(view);
		}
	}

}
