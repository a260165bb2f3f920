/*
 * Reuses the parent's member list as a statistics screen. onCreate retitles the page and shows the
 * all-records button. A tapped member opens that member's recharge and spending list, and the
 * all-records button opens the list for the whole activity. launch passes the activity brief under
 * EXTRA_ACTIVITY_BRIEF.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.ConsumptionDetail;

/**
 * The records of one card activity: all its recharges and spending, or one member's.
 */
public class MemberCardStatisticsActivity extends MemberCardListActivity {

    public static void launch(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, MemberCardStatisticsActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.card_statistics);
        // The button is made visible here so that its tap, handled in onClick below, can open
        // every record.
        findViewById(R.id.all_records).setVisibility(View.VISIBLE);
    }

    @Override
    protected void openMember(ConsumptionDetail member) {
        // Stays within the same activity brief and narrows the records to one member by that
        // member's id.
        PersonalRechargeConsumeListActivity.start(this, activityBrief, member.getId());
    }

    @Override
    public void onClick(View view) {
        // Only the all-records button is handled here; any other view falls through to the parent
        // so its buttons keep working.
        if (view.getId() == R.id.all_records) {
            RechargeConsumeListActivity.start(this, activityBrief);
        } else {
            super.onClick(view);
        }
    }
}
