/*
 * Signs a user in with WeChat. A tap on the WeChat button asks the UMeng share SDK for the WeChat
 * profile, and onComplete passes that profile to loginWithWeChat. loginWithWeChat sends it to the
 * login endpoint. On a zero result code it stores the uid and token, asks for an STS token, saves
 * the profile as JSON in the local user table, posts event 3 on RxBus and opens MainActivity.
 * start and startFromFragment clear the stored platform session first and open this screen as a
 * fresh task.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvinix.library.rxbus.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Gender;
import com.evvilio.network.response.LoginResponse;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.WeiXinUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatLoginActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
    }

    @Override
    protected void onPause() {
        // Passing 0 and 0 removes the transition animation when this screen leaves. It is set
        // before super.onPause runs.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.switch_to_phone_number_login:
                startActivity(new Intent(this, PhoneNumLoginActivity.class));
                break;
            case R.id.wechat_login:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // The raw profile map is wrapped in WeiXinUserInfo, whose uid, name, icon
                        // url, city and gender fields fill the login request.
                        WeiXinUserInfo userInfo = new WeiXinUserInfo(data);
                        Log.d(tag, "onComplete getPlatformInfo");
                        loginWithWeChat(userInfo);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        Log.d(tag, "onError", t);
                        Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.user_protocol:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI, so the SDK can finish the WeChat
        // authorization started in onClick and call its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithWeChat(WeiXinUserInfo userInfo) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 5);
        params.put("username", userInfo.uid);
        params.put("nickname", userInfo.name);
        params.put("avatar", userInfo.iconurl);
        params.put("region", userInfo.city);
        params.put("weixin_type", 4);
        // Gender is sent only when getGender maps the WeChat value to a Gender; otherwise the key
        // is left out of the request.
        Gender gender = Gender.getGender(userInfo.gender);
        if (gender != null) {
            params.put("gender", gender.getValue());
        }
        CouponApi.getInstance(this).userLogin(params, LoginResponse.class, new HttpSuccess() {
            @Override
            public void onResponse(Object result, Integer tag) {
                handleLoginResponse((LoginResponse) result, tag);
            }

            public void handleLoginResponse(LoginResponse result, Integer tag) {
                // The code is checked for null before it is compared with 0, because that
                // comparison unboxes it and a null would throw.
                if (result != null && result.getCode() != null && result.getCode() == 0) {
                    // The session is saved before anything else, so the STS token fetch and
                    // saveUserInfo, which keys its rows on PlatformPreference.getUserId, run after
                    // it.
                    PlatformPreference.INSTANCE.saveUserInfo(1, result.getUid(), result.getToken());
                    App.getInstance().getOssHttpService().fetchStsToken();
                    saveUserInfo(UserInfoListObj.create(userInfo));
                    setResult(RESULT_OK);
                    RxBus.getInstance().post(3);
                    MainActivity.launch(WeChatLoginActivity.this);
                } else {
                    ToastUtil.show(R.string.weixin_account_login_failed_please_contact_manager);
                }
                // The progress dialog shown at the start of loginWithWeChat is hidden after both
                // outcomes here, and also in onError.
                hideProgressDialog();
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                ToastUtil.showError(exception);
                hideProgressDialog();
            }
        });
    }

    private void saveUserInfo(UserInfoListObj userInfo) {
        String json = new Gson().toJson(userInfo);
        // The first row found for the current user id gets the new JSON; with no row, a new one is
        // inserted. A repeat login for the same id therefore updates rather than adds a row.
        List<UserInfoEntry> userInfos = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if (userInfos.size() > 0) {
            UserInfoEntry userInfoEntry = userInfos.get(0);
            userInfoEntry.setJson(json);
            UserInfoEntry.update(userInfoEntry);
        } else {
            new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(), json).save();
        }
    }

    public static void start(Context context) {
        // The stored session is cleared before the login screen opens. NEW_TASK with CLEAR_TASK
        // removes every other activity in the task, so Back cannot return to them.
        PlatformPreference.INSTANCE.clear();
        Intent intent = new Intent(context, WeChatLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment) {
        // Does the same as start, but launches through the fragment.
        PlatformPreference.INSTANCE.clear();
        Intent intent = new Intent(fragment.getContext(), WeChatLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
