/*
 * Landing screen for an activity's statistics. The ActivityDetail from the intent decides the
 * title and the labels of the two list entries by activity mode. Clicks open the matching detail
 * screen with that activity's aid and mode, or with the whole detail.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.model.ActivityDetail;

public class CouponStatisticsEntranceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key shared by start and onCreate. onCreate reads the mode from the detail without a null
     * check, so the extra is required.
     */
    private static final String EXTRA_ACTIVITY_DETAIL = "activity_detail";
    private ActivityDetail activityDetail;


    public static void start(Activity context, ActivityDetail popularActivityDetail){
        Intent starter = new Intent(context, CouponStatisticsEntranceActivity.class);
        starter.putExtra(EXTRA_ACTIVITY_DETAIL,popularActivityDetail);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_statistics_entrance);
        activityDetail = getIntent().getParcelableExtra(EXTRA_ACTIVITY_DETAIL);

        TextView titleView = findViewById(R.id.title);
        TextView couponListView = findViewById(R.id.coupon_list);
        TextView couponWriteOffListView = findViewById(R.id.coupon_write_off_list);

        View storyStatisticsContainer = findViewById(R.id.coupon_statistics_by_story_container);
        // Modes 1 and 2 hide the per-story statistics entry, while modes 3 to 6 and 8 keep it as
        // the layout has it. Mode 7 and any other value change no text at all.
        if (activityDetail.getActivityMode() == 1) {
            titleView.setText(R.string.coupon_give_out_number);
            couponListView.setText(R.string.cash_coupon_dispatch_list);
            couponWriteOffListView.setText(R.string.cash_coupon_write_off_list);
            storyStatisticsContainer.setVisibility(View.GONE);
        } else if (activityDetail.getActivityMode() == 2) {
            titleView.setText(R.string.data_statistics);
            couponListView.setText(R.string.raffle_dispatch_list);
            couponWriteOffListView.setText(R.string.raffle_write_off_list);
            storyStatisticsContainer.setVisibility(View.GONE);
        } else if (3 <= activityDetail.getActivityMode() && activityDetail.getActivityMode() <= 6){
            titleView.setText(R.string.data_statistics);
            couponListView.setText(R.string.coupon_dispatch_list);
            couponWriteOffListView.setText(R.string.coupon_write_off_list);
        } else if (activityDetail.getActivityMode() == 8) {
            titleView.setText(R.string.data_statistics);
            couponListView.setText(R.string.raffle_dispatch_list);
            couponWriteOffListView.setText(R.string.raffle_write_off_list);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.coupon_list:
                // The dispatch list passes 0 as the last argument and the write-off entry below
                // passes 1; the aid and mode are the same in both.
                ConsumptionDetailActivity.start(this, activityDetail.getAid(), activityDetail.getActivityMode(), 0);
                break;
            case R.id.coupon_statistics_by_story:
                // Story and date statistics receive the whole ActivityDetail rather than just the
                // aid and mode.
                StatisticsByStoryActivity.start(this, activityDetail);
                break;
            case R.id.coupon_statistics_by_time:
                StatisticsByDateActivity.start(this, activityDetail);
                break;
            case R.id.coupon_write_off_list:
                ConsumptionDetailActivity.start(this, activityDetail.getAid(), activityDetail.getActivityMode(), 1);
                break;
            default:
                break;
        }
    }
}
