/*
 * Binds ConsumptionDetail records into rows whose layout and texts depend on the displayType given
 * to the constructor. Type 7 uses item_consumption_detail and shows a ticket number, a receive
 * date with a coloured status word and a bold golden award name. Every other type uses the coupon
 * layout and shows the award name, ticket number, a use date and a golden price. Types 1 and 2
 * also hide the story id. All types show the user's name or id and a Picasso-loaded avatar, and
 * the shared date format renders consume times as year, month and day.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.network.response.data.ConsumptionDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The base class is raw, so items arrive as Object and bindItem casts each one to
 * ConsumptionDetail. Any other element type fails with ClassCastException.
 */
public class ConsumptionDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Fixed for the adapter's life, and it chooses both the layout inflated in createSpecialHolder
     * and the branch taken in bindDetail, so the two always agree.
     */
    private int displayType;
    /**
     * Built once with the China locale and reused for every row. SimpleDateFormat is not
     * thread-safe, so it belongs on the binding thread only.
     */
    private SimpleDateFormat dateFormat;

    public static final String TAG = "ConsumptionDetailAdapter";

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object data) {
        ConsumptionDetail detail = (ConsumptionDetail) data;
        bindDetail(holder, position, detail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpecialHolder(parent, viewType);
    }

    public ConsumptionDetailAdapter(Context context, int displayType) {
        super(context);
        this.data = new ArrayList<>();
        this.displayType = displayType;
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        // The base class gets the first chance to supply a holder. A layout is inflated here only
        // when it returns null.
        BaseViewHolder holder = super.createSpecialHolder(parent, viewType);
        if (holder == null) {
            if (displayType == 7)
            {
                holder = BaseViewHolder.create(inflater, R.layout.item_consumption_detail, parent);
            }
            else
            {
                holder = BaseViewHolder.create(inflater, R.layout.item_consumption_detail_coupon, parent);
            }

            bindClickListener(holder);

            Log.d(TAG, "onCreateViewHolder");
        }
        return holder;
    }

    protected void bindDetail(BaseViewHolder holder, int position, final ConsumptionDetail detail) {
        // The tag is refreshed with the prize id, but nothing returns early here, so every call
        // redraws the whole row.
        Object tag = holder.itemView.getTag();
        if (tag == null || !tag.equals(detail.getPrizedId())) {
            holder.itemView.setTag(detail.getPrizedId());
        }

        ImageView image = (ImageView) holder.findView(R.id.icon);
        TextView ticketNumberTextView = (TextView) holder.findView(R.id.lottery_ticket_id);
        TextView timeTextView = (TextView) holder.findView(R.id.time);
        TextView awardDefinePriceTextView = (TextView) holder.findView(R.id.award_description);
        TextView nameTextView = (TextView) holder.findView(R.id.award_name);
        TextView userNameTextView = (TextView) holder.findView(R.id.user_name);
        TextView storyIdTextView = (TextView) holder.findView(R.id.story_id);

        // A positive consume time, in seconds as passed to CalendarUtil.secondsToCalendar, marks
        // the record as received. Zero or a negative value means not yet.
        boolean isReceived = detail.getConsumeTime() > 0;

        storyIdTextView.setText(context.getString(R.string.story_id, String.valueOf(detail.getStoryId())));
        // Falls back to the raw id when the nickname is empty.
        userNameTextView.setText(TextUtils.isEmpty(detail.getNickName()) ? detail.getId() : detail.getNickName());

        if (displayType == 7) {
            ticketNumberTextView.setText(context.getString(R.string.ticket_id, detail.getPrizedId()));

            // Each status suffix, a space plus three characters, is four characters long, which
            // matches the length - 4 start of the colour span. When the item is not received the
            // string is only those four characters, so all of it is coloured.
            SpannableString timeSpa = null;
            if (isReceived)
            {
                Calendar c = CalendarUtil.secondsToCalendar(detail.getConsumeTime());
                timeSpa = new SpannableString(dateFormat.format(c.getTime()) + " 已领取");
            }
            else
            {
                timeSpa = new SpannableString(" 未领取");
            }
            // colour the trailing status word
            timeSpa.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.golden_color)), timeSpa.length() - 4, timeSpa.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            timeTextView.setText(timeSpa);

            ColorStateList csl = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.golden_color));
            // Bold serif at the 14sp dimension, with the golden colour used for both the normal
            // and the link colour.
            TextAppearanceSpan ts = new TextAppearanceSpan("serif", Typeface.BOLD, context.getResources().getDimensionPixelSize(R.dimen.value_14sp), csl, csl);
            // The span below starts at index 4, right after the four-character prefix. The
            // separating space and the whole award name therefore get the bold golden style.
            String productName = "获得奖品 " + detail.getAwardName();
            Spannable productNameSpan = new SpannableString(productName);
            // style everything after the four-character prefix
            productNameSpan.setSpan(ts, 4, productName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            awardDefinePriceTextView.setText(productNameSpan);
        } else {
            // The award name is written only when the inflated layout supplies that view. The
            // other lookups are used without a check.
            if (nameTextView != null) {
                nameTextView.setText(detail.getAwardName());
            }
            ticketNumberTextView.setText(context.getString(R.string.ticket_id, detail.getPrizedId()));

            // Uses the same four-character suffix rule as the type-7 branch, with the consumed and
            // unused words in place of the received ones.
            SpannableString timeSpa = null;
            if (isReceived)
            {
                Calendar c = CalendarUtil.secondsToCalendar(detail.getConsumeTime());
                timeSpa = new SpannableString(dateFormat.format(c.getTime()) + " 已消费");
            }
            else
            {
                timeSpa = new SpannableString(" 未使用");
            }
            // colour the trailing status word
            timeSpa.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.golden_color)), timeSpa.length() - 4, timeSpa.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            timeTextView.setText(timeSpa);

            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.golden_color));
            // The price is boxed as a Float for the consume_money format string, and the whole
            // resulting text is coloured golden.
            SpannableString priceSpa = new SpannableString(context.getString(R.string.consume_money, Float.valueOf(detail.getPrice())));
            priceSpa.setSpan(fcs, 0, priceSpa.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            awardDefinePriceTextView.setText(priceSpa);
        }

        // INVISIBLE keeps the view's space in the layout. Because displayType is fixed per
        // adapter, every row of one adapter is treated the same way.
        if (displayType == 1 || displayType == 2) {
            storyIdTextView.setVisibility(View.INVISIBLE);
        }

        String des = StoryUtils.resolveAvatarUrl(detail.getId(), detail.getAvatar());
        Log.d(TAG, "setImage: url=" + des);

        // An empty avatar URL falls back to a fixed default picture. user_default_icon is shown
        // only if the load fails.
        if (TextUtils.isEmpty(des)) {
            des = "http://static.example/ic_default.jpg";
        }

        Picasso.with(context)
                .load(des)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.user_default_icon)
                .fit()
                .into(image);
    }
}
