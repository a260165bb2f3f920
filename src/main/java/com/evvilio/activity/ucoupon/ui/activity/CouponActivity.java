/*
 * Shows one lottery ticket passed in the Intent: award name, expiry time, description, a status
 * hint, and a QR code built from the prize uid and id with the id shown as text. onCreate looks up
 * the views and binds only when the ticket extra is present; otherwise the layout stays as
 * inflated.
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

public class CouponActivity extends BaseActivity {
    private static final String TAG = "CouponActivity";

    public static final String EXTRA_TICKET_INFO = "ticket_info";

    private LotteryTicketInfo ticketInfo;

    private TextView hintView;
    private TextView nameView;
    private TextView expireTimeView;
    private ExpandableTextView contentView;
    private ImageView qrCodeView;
    private TextView idView;

    /**
     * Formats the expiry as year, month, day, hour and minute using the Chinese date markers in
     * the pattern and Locale.CHINA.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    public static void start(Context context, LotteryTicketInfo info) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra(EXTRA_TICKET_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        ticketInfo = getIntent().getParcelableExtra(EXTRA_TICKET_INFO);
        qrCodeView = (ImageView) findViewById(R.id.image_qr_code);
        nameView = (TextView) findViewById(R.id.lottery_ticket_name);
        expireTimeView = (TextView) findViewById(R.id.lottery_ticket_expire_time);
        contentView = (ExpandableTextView) findViewById(R.id.lottery_ticket_content);
        hintView = (TextView) findViewById(R.id.lottery_ticket_hint);
        idView = (TextView) findViewById(R.id.lottery_ticket_id);
        if (ticketInfo != null) {
            bind(ticketInfo);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void bind(LotteryTicketInfo info) {
        nameView.setText(info.award_name);
        // ticket_time is treated as seconds and converted to a Calendar by CalendarUtil before
        // formatting.
        Calendar calendar = CalendarUtil.secondsToCalendar(Long.valueOf(info.ticket_time));
        expireTimeView.setText(dateFormat.format(calendar.getTime()));
        contentView.setText(info.ticket_describe);
        // The status comes from comparing server_time with ticket_time. Before expiry,
        // prize_already_used equal to 1 picks hint_already_use and any other value picks
        // hint_not_use. At or after expiry the hint is hint_expired, even for a used ticket. E.g.
        // server_time 100, ticket_time 200 and prize_already_used 0 give hint_not_use.
        if (info.server_time < info.ticket_time) {
            hintView.setText(info.prize_already_used == 1 ? R.string.hint_already_use : R.string.hint_not_use);
        } else {
            hintView.setText(R.string.hint_expired);
        }
        showQrCode(info.prize_uid, info.prize_id);
    }

    private void showQrCode(String prizeUid, String prizeId) {
        // Encodes the URL from AppConfig.buildLotteryTicketQrUrl into a 170 by 170 bitmap for the
        // image view.
        Bitmap mBitmap = QrCodeEncoder.encode(AppConfig.buildLotteryTicketQrUrl(prizeUid, prizeId),
                170, 170);
        qrCodeView.setImageBitmap(mBitmap);
        idView.setText(getString(R.string.lottery_ticket_id, prizeId));
    }
}
