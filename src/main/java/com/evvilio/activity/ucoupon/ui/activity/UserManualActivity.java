package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;

/**
 * The user manual, opened from the me tab: a short text on how to use the app.
 */
public class UserManualActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manual);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
