package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.SearchUserResponse;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * A searched user with the invite button: invites the user into the campaign activityId at the
 * server at once, hands the user back on bus 8 and returns to the screen that opened the search.
 */
public class InviteUserImmediatelyActivity extends UserDetailActivity2 {

    public static void launch(Context context, SearchUserResponse.UserInfo userInfo, String fromActivity, String activityId) {
        Intent intent = new Intent(context, InviteUserImmediatelyActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra("from_activity", fromActivity);
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }

    /**
     * The base's invite_join label fits as it is.
     */
    @Override
    protected void setupInviteButton(Button btn) {
    }

    /**
     * Sends the uid as a one-element JSON array under "invite_user", as campaign creation does.
     */
    @Override
    protected void onInviteClicked(final SearchUserResponse.UserInfo userInfo) {
        HashMap<String, Object> params = new HashMap<>();
        JSONArray ary = new JSONArray();
        ary.put(userInfo.getUid());
        params.put("invite_user", ary);
        handBackWhenDone(userInfo, (onSuccess, onError) ->
                CouponApi.getInstance(this).inviteParticipant(activityId, params, Response.class, onSuccess, onError));
    }
}
