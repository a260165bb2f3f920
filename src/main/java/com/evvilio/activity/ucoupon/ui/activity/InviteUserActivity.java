/*
 * Reuses UserDetailActivity2's user page, relabelling its button as invite_join; start() passes
 * the user and the calling screen's class name as extras.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.network.response.SearchUserResponse;

public class InviteUserActivity extends UserDetailActivity2 {

    public static void start(Activity activity, SearchUserResponse.UserInfo userInfo, String fromActivity) {
        Intent intent = new Intent(activity, InviteUserActivity.class);
        intent.putExtra("userinfo", userInfo);
        intent.putExtra("from_activity", fromActivity);
        activity.startActivity(intent);
    }

    @Override
    protected void setupInviteButton(Button btn) {
        btn.setText(R.string.invite_join);
    }

    @Override
    protected void onInviteClicked(SearchUserResponse.UserInfo userInfo) {
        // Posts the chosen user on RxBus under 8, then opens the activity whose class name is
        // fromActivity and closes this one.
        RxBus.getInstance().post(8, userInfo);
        ComponentName componentName = new ComponentName(this, fromActivity);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        startActivity(intent);
        finish();
    }
}
