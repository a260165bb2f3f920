package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.SearchUserResponse;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * A searched user with an authorize button: grants the user authority at the server, hands the
 * user back on bus 8 and returns to the screen that opened the search.
 */
public class AuthorityUserActivity extends UserDetailActivity2 {

    public static void start(Context context, SearchUserResponse.UserInfo userInfo, String fromActivity) {
        Intent intent = new Intent(context, AuthorityUserActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra("from_activity", fromActivity);
        context.startActivity(intent);
    }

    @Override
    protected void setupInviteButton(Button btn) {
        btn.setText(R.string.authorize_user);
    }

    /**
     * Sends the uid as a one-element JSON array under "allocate_user", as the cancel does.
     */
    @Override
    protected void onInviteClicked(final SearchUserResponse.UserInfo userInfo) {
        HashMap<String, Object> params = new HashMap<>();
        JSONArray ary = new JSONArray();
        ary.put(Integer.valueOf(userInfo.getUid()));
        params.put("allocate_user", ary);
        handBackWhenDone(userInfo, (onSuccess, onError) ->
                CouponApi.getInstance(this).authorityUser(params, Response.class, onSuccess, onError));
    }
}
