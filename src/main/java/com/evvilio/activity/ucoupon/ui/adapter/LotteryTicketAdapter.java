/*
 * Lists LotteryTicketInfo tickets, turning each ticket's type, timing and prize flags into a
 * status label, status icon, date line and a colour scheme for available or unavailable tickets.
 * The base adapter inflates rows in createSpecialHolder and calls bindItem, which casts the item
 * for bindTicket; getItemId uses prize_id as the row id. bindTicket first picks status text and
 * icon per ticket type, recording whether the ticket is still available. It then applies one
 * shared styling block driven by that flag.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.network.response.LotteryTicketInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LotteryTicketAdapter extends BaseRecyclerAdapter {

    /**
     * One formatter, built in the constructor with a hyphenated year-month-day pattern, is reused
     * for every row's date.
     */
    SimpleDateFormat dateFormat;

    public LotteryTicketAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
        dateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.item_lottery_ticket, parent);
        bindClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindTicket(holder, position, (LotteryTicketInfo) item);
    }

    protected void bindTicket(BaseViewHolder holder, int position, LotteryTicketInfo data) {
        Object o = holder.itemView.getTag();
        // A row already tagged with an equal ticket is left untouched; otherwise the tag is
        // replaced and every view below is rewritten.
        if (o == null || !o.equals(data)) {
            holder.itemView.setTag(data);
            // Set true only in the branches for a ticket still in play; it decides the shared
            // styling at the end.
            boolean isAvailable = false;
            ImageView lottery_status_available = (ImageView) holder.findView(R.id.ic_lottery_status_available);
            ImageView lottery_status_unavailable = (ImageView) holder.findView(R.id.ic_lottery_status_unavailable);
            TextView lottery_name = (TextView) holder.findView(R.id.name);
            TextView prize_id = (TextView) holder.findView(R.id.prize_id);
            TextView lottery_status = (TextView) holder.findView(R.id.lottery_status);
            TextView activity_sponsor = (TextView) holder.findView(R.id.activity_sponsor);
            TextView expiry_date = (TextView) holder.findView(R.id.expiry_date);
            ImageView right_arrow_hint = (ImageView) holder.findView(R.id.right_arrow_hint);
            TextView see_lottery_detail_hint = (TextView) holder.findView(R.id.see_lottery_detail_hint);

            lottery_name.setText(data.award_name);
            // The sponsor line is a fixed label prefix followed by activity_sponsor.
            activity_sponsor.setText("活动主办方：" + data.activity_sponsor);
            prize_id.setText(data.prize_id);

            if(data.ticket_type == 1){  //抽奖券
                // Type 1: until server_time reaches ticket_time the draw is pending, and after it
                // prize_hit and prize_already_used pick the result. For example server_time 100,
                // ticket_time 90, prize_hit 1 and prize_already_used 0 give the not-received
                // winning status and an available row.
                if (data.server_time >= data.ticket_time) {
                    if (data.prize_hit == 1) {
                        if (data.prize_already_used != 1) {
                            lottery_status.setText(R.string.lottery_not_receive);
                            lottery_status.setTextColor(ContextCompat.getColor(context, R.color.lottery_win));
                            lottery_status_available.setImageResource(R.drawable.lottery_win);
                            isAvailable = true;
                        } else {
                            lottery_status.setText(R.string.lottery_already_received);
                            lottery_status_unavailable.setImageResource(R.drawable.lottery_already_received);
                        }
                    } else {
                        lottery_status.setText(R.string.lottery_lose);
                        lottery_status_unavailable.setImageResource(R.drawable.lottery_lose);
                    }
                } else {
                    lottery_status.setText(R.string.lottery_drawing);
                    lottery_status.setTextColor(ContextCompat.getColor(context, R.color.lottery_drawing));
                    lottery_status_available.setImageResource(R.drawable.lottery_drawing);
                    isAvailable = true;
                }
                // For type 1 the ticket_time is shown as the open date.
                Calendar cs = CalendarUtil.secondsToCalendar(Long.valueOf(data.ticket_time));
                expiry_date.setText(context.getString(R.string.open_date,dateFormat.format(cs.getTime())));
            }else if(data.ticket_type == 2){

                // Type 2: the used flag is checked before time, so a used ticket shows as used
                // even if server_time is still below ticket_time. An unused one is available until
                // server_time reaches ticket_time, then expired.
                if (data.prize_already_used == 1) {
                    lottery_status.setText(R.string.already_use);
                    lottery_status_unavailable.setImageResource(R.drawable.lottery_already_use);
                } else if(data.server_time < data.ticket_time) {
                    isAvailable = true;
                    lottery_status.setText(R.string.not_use);
                    lottery_status.setTextColor(ContextCompat.getColor(context, R.color.lottery_not_use));
                    lottery_status_available.setImageResource(R.drawable.lottery_not_use);
                }else {
                    lottery_status.setText(R.string.expired);
                    lottery_status_unavailable.setImageResource(R.drawable.lottery_expired);
                }
                Calendar cs = CalendarUtil.secondsToCalendar(Long.valueOf(data.ticket_time));
                // For type 2 the same ticket_time is shown as the expiry date. Any other
                // ticket_type sets no status or date text and falls through to the unavailable
                // styling.
                expiry_date.setText(context.getString(R.string.expiry_date,dateFormat.format(cs.getTime())));
            }
            // Available rows keep the status colour set in their branch; only the unavailable
            // branch overrides it. Each branch shows one of the two status icons and hides the
            // other, so a recycled row never shows both.
            if(isAvailable) {
                lottery_name.setTextColor(ContextCompat.getColor(context, R.color.lottery_name_available));
                prize_id.setTextColor(ContextCompat.getColor(context, R.color.lottery_available_color));
                right_arrow_hint.setImageResource(R.drawable.right_arrow_black);
                see_lottery_detail_hint.setTextColor(ContextCompat.getColor(context,R.color.lottery_available_color));
                lottery_status_available.setVisibility(View.VISIBLE);
                lottery_status_unavailable.setVisibility(View.GONE);
            }else{
                lottery_name.setTextColor(ContextCompat.getColor(context, R.color.lottery_name_unavailable));
                lottery_status.setTextColor(ContextCompat.getColor(context, R.color.lottery_unavailable_color));
                prize_id.setTextColor(ContextCompat.getColor(context, R.color.lottery_unavailable_color));
                right_arrow_hint.setImageResource(R.drawable.right_arrow_gray);
                see_lottery_detail_hint.setTextColor(ContextCompat.getColor(context, R.color.lottery_unavailable_color));
                lottery_status_available.setVisibility(View.GONE);
                lottery_status_unavailable.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // prize_id is the ticket's own id; it must parse as a long.
        return Long.parseLong(((LotteryTicketInfo)getItem(position)).prize_id);
    }
}
