/*
 * Shows one raffle ticket passed in as a parcelable extra. onCreate looks up the views and, when
 * the extra is present, calls bindTicket. bindTicket fills the prize name, draw time and
 * description, and picks the result text by comparing the server time with the draw time. It ends
 * with showQrCode, which renders a QR code for the prize and shows the ticket id.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.ui.qrcode.QrCodeEncoder;
import com.evvilio.activity.ucoupon.ui.widget.ExpandableTextView;
import com.evvilio.network.response.LotteryTicketInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RaffleTicketActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RaffleTicketActivity";

    public static final String EXTRA_TICKET_INFO = "ticket_info";

    private TextView prizeNameView;
    private TextView lotteryTimeView;
    private TextView winPrizesView;
    private ExpandableTextView contentView;
    private ImageView qrCodeView;
    private TextView hintView;
    private TextView ticketIdView;

    private LotteryTicketInfo ticketInfo;

    /**
     * Full year-to-minute pattern used for the draw time shown in lotteryTimeView.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    public static void start(Context context, LotteryTicketInfo info) {
        Intent starter = new Intent(context, RaffleTicketActivity.class);
        starter.putExtra(EXTRA_TICKET_INFO, info);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_raffle_ticket);

        // When this extra is missing, bindTicket is skipped and every view keeps its layout
        // content.
        ticketInfo = getIntent().getParcelableExtra(EXTRA_TICKET_INFO);

        prizeNameView = (TextView) findViewById(R.id.prize_name);
        lotteryTimeView = (TextView) findViewById(R.id.lottery_time);
        winPrizesView = (TextView) findViewById(R.id.win_prizes);
        qrCodeView = (ImageView) findViewById(R.id.image_qr_code);
        contentView = (ExpandableTextView) findViewById(R.id.lottery_ticket_content);
        hintView = (TextView) findViewById(R.id.lottery_ticket_hint);
        ticketIdView = (TextView) findViewById(R.id.lottery_ticket_id);

        if (ticketInfo != null) {
            bindTicket(ticketInfo);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void bindTicket(LotteryTicketInfo ticketInfo) {
        prizeNameView.setText(ticketInfo.award_name);

        // ticket_time is treated as seconds and converted through a Calendar so that dateFormat
        // can format its Date.
        Calendar ticketCalendar = CalendarUtil.secondsToCalendar(Long.valueOf(ticketInfo.ticket_time));
        lotteryTimeView.setText(dateFormat.format(ticketCalendar.getTime()));
        contentView.setText(ticketInfo.ticket_describe);
        
        // A server time still before the draw time means the draw has not happened, so neither a
        // win nor a loss is shown. From the draw time on, prize_hit equal to 1 shows the award
        // name and any other value shows the losing text. For example, server_time 100 and
        // ticket_time 200 gives the not-drawn texts.
        if (ticketInfo.server_time < ticketInfo.ticket_time) {
            winPrizesView.setText(R.string.not_draw_lottery);
            hintView.setText(R.string.hint_drawing_lottery);
        } else {
            if (ticketInfo.prize_hit == 1) {
                winPrizesView.setText(ticketInfo.award_name);
                hintView.setText(R.string.hint_win_lottery);
            } else {
                winPrizesView.setText(R.string.lottery_lose);
                hintView.setText(R.string.hint_lose_lottery);
            }
        }

        showQrCode(ticketInfo.prize_uid, ticketInfo.prize_id);
    }
    
    private void showQrCode(String uid, String proId){
        // The QR bitmap is 170 by 170 and encodes the URL that AppConfig builds from the prize uid
        // and prize id; the same prize id is formatted into the ticket id label.
        Bitmap bitmap = QrCodeEncoder.encode(AppConfig.buildLotteryTicketQrUrl(uid, proId), 170, 170);
        qrCodeView.setImageBitmap(bitmap);
        ticketIdView.setText(getString(R.string.lottery_ticket_id, proId));
    }
}
