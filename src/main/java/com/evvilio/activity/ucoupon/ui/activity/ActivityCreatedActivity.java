/*
 * Shows a back-button screen whose body is a CommunityListFragment3, which is placed into the
 * R.id.content container when the activity is created. start launches it from any Activity with a
 * plain intent, and onClick closes it when the back view is tapped. The resume and touch overrides
 * only defer to the base class.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.ui.fragment.CommunityListFragment3;

//创建的活动

public class ActivityCreatedActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityCreatedActivity";


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityCreatedActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_created);


        Bundle args = new Bundle();
        // The arguments are set before the transaction commits, so the fragment holds them from
        // the start. The value this screen hands it under "activity_type" is 4.
        args.putInt("activity_type", 4);
        Fragment mainFragment = new CommunityListFragment3();
        mainFragment.setArguments(args);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mainFragment);
        transaction.commit();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }
}
