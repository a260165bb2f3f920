/*
 * Extends UserDetailActivity2 so it can be launched by user id. When a user_id extra is present,
 * onCreate fetches that user's profile and binds the first returned entry through bindUserInfo.
 * The invite button is hidden and invite clicks are ignored. startWithUserInfo instead passes a
 * parcelled UserInfo under the userinfo key, and makes no request because the user_id extra is
 * then absent.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.SearchUserResponse;
import com.evvilio.network.response.UserInfoListObj;

import java.util.HashMap;
import java.util.Map;

public class UserDetailActivity extends UserDetailActivity2 {

    public static void startWithUserInfo(Context context, SearchUserResponse.UserInfo userInfo) {
        Intent starter = new Intent(context, UserDetailActivity.class);
        starter.putExtra("userinfo", userInfo);
        context.startActivity(starter);
    }

    public static void startWithUserId(Context context, String userId) {
        Intent starter = new Intent(context, UserDetailActivity.class);
        starter.putExtra(USER_ID_EXTRA, userId);
        context.startActivity(starter);
    }

    /**
     * Left empty, so invite clicks do nothing; setupInviteButton hides the button as well.
     */
    @Override
    protected void onInviteClicked(SearchUserResponse.UserInfo userInfo) {

    }

    /**
     * The key written by startWithUserId and read back in onCreate.
     */
    public static final String USER_ID_EXTRA = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null for startWithUserInfo launches, which makes loadUserInfo return at once.
        String userId = getIntent().getStringExtra(USER_ID_EXTRA);
        loadUserInfo(userId);
    }

    @Override
    protected void setupInviteButton(Button inviteButton) {
        inviteButton.setVisibility(View.GONE);
    }

    /**
     * Queries with one id in the uids parameter and binds only the first entry of the result. A
     * null or empty list shows a toast instead. The loading dialog is hidden on both success and
     * error.
     */
    private void loadUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("uids", userId);
        CouponApi.getInstance(this).getUserInfo(params, UserInfoListObj.class,
                new HttpSuccess<UserInfoListObj>() {
                    @Override
                    public void onResponse(UserInfoListObj response, Integer tag) {
                        handleUserInfo(response, tag);
                    }

                    public void handleUserInfo(UserInfoListObj response, Integer tag) {
                        hideLoadingDialog();
                        if (response.getData() != null && response.getData().size() > 0) {
                            // Converts the list entry into the SearchUserResponse.UserInfo form
                            // that bindUserInfo accepts.
                            bindUserInfo(SearchUserResponse.UserInfo.getUserInfo(response.getData().get(0)));
                        } else {
                            ToastUtil.show("数据为空");
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception exception, Integer tag) {
                        hideLoadingDialog();
                        ToastUtil.showError(exception);
                    }
                });
    }
}
