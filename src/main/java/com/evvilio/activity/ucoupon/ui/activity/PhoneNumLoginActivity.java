/*
 * Signs the user in either with a mobile number and SMS verification code or through Weixin
 * authorization, then stores the session in PlatformPreference and opens MainActivity. Two text
 * watchers keep the login button enabled only while both fields are long enough. A 60-second
 * ValidateCodeTimer drives the get-code button, and its ticks and finish update the button and the
 * shared isCounting flag. Both login paths call fetchStsToken, post 3 on RxBus and launch
 * MainActivity only when the reply's code is 0; the Weixin path also caches the profile and sets
 * RESULT_OK.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Gender;
import com.evvilio.network.response.LoginResponse;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.ValidateResponse;
import com.evvilio.network.response.WeiXinUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone login page
 */

public class PhoneNumLoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PhoneNumLoginActivity";

    /**
     * checkMobile and the login click both overwrite this with the field's current text.
     * requestValidateCode sends whatever checkMobile stored last.
     */
    private String mobile;
    private String validateCode = null;
    EditText mobileEdit, codeEdit;
    Button getCodeButton, loginButton;
    /**
     * Set true on each timer tick and false in onFinish. The mobile watcher reads it to decide
     * whether a countdown must be stopped.
     */
    private boolean isCounting = false;

    /**
     * Created in initListeners, which onCreate calls, so it exists by the time onDestroy cancels
     * it.
     */
    private ValidateCodeTimer countDownTimer;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_login);

        mobileEdit = (EditText) findViewById(R.id.login_mobile_num_et);
        codeEdit = (EditText) findViewById(R.id.login_validate_code_et);
        getCodeButton = (Button) findViewById(R.id.login_get_validate_code_bt);
        loginButton = (Button) findViewById(R.id.login_btn);

        initListeners();

        mobile = PlatformPreference.INSTANCE.getUserMobile();
        // The saved mobile is set after the watchers are attached, so they run on it. For example,
        // an 11-character saved number makes the code button clickable and moves focus to the code
        // field.
        mobileEdit.setText(mobile);

        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override protected void onPause() {
        // Passing 0, 0 turns off the transition animation as the activity leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing to the button after the
        // activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initListeners() {

        // 60000 ms in total with a 1000 ms interval. onTick shows whole seconds by integer
        // division; for example, 59999 ms left is shown as 59s.
        countDownTimer = new ValidateCodeTimer(60000, 1000);
        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters makes the code button clickable and resets its label.
                // During a countdown, the next onTick makes it unclickable again. Any other length
                // stops a running countdown: calling onFinish directly resets the flag and the
                // label, and cancel stops further ticks.
                if (s.length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                } else {
                    if (isCounting) {

                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                }

                // Login needs both fields long enough: the code at least 4 characters and the
                // mobile at least 7. An 11-digit mobile with a 3-character code keeps the button
                // disabled. Mobiles of 7 to 10 characters reach the type 2 branch of login.
                String validateCode = codeEdit.getText().toString();
                if (TextUtils.isEmpty(validateCode) || validateCode.length() < 4) {
                    loginButton.setEnabled(false);
                    return;
                }
                if (s.length() >= 7) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once 11 or more characters are present, focus moves to the code field.
                if (s.length() >= 11) {
                    codeEdit.requestFocus();
                }
            }
        });

        codeEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the mobile watcher, checked when the code changes: a mobile of 7 or
                // more characters and a code of 4 or more.
                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
                    loginButton.setEnabled(false);
                    return;
                }
                if (s.length() >= 4) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_get_validate_code_bt:
                if (checkMobile()) {

                    requestValidateCode();
                }
                break;
            case R.id.login_btn:
                mobile = mobileEdit.getText().toString();
                validateCode = codeEdit.getText().toString();
                // Here only an empty code is rejected; the length rules are enforced through the
                // button's enabled state.
                if (validateCode.length() > 0) {

                    login(mobile, validateCode);
                } else {
                    ToastUtil.show("请输入验证码");
                }
                break;
            case R.id.user_protocol:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                this.startActivity(intent);
                break;
            case R.id.wechat_login:
                // Asks the share SDK for the Weixin profile. onComplete wraps the returned map in
                // WeiXinUserInfo and logs in with it, while an error or a cancellation only shows
                // a toast.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                        WeiXinUserInfo userEntity = new WeiXinUserInfo(data);

                        Log.d(TAG, "onComplete getPlatformInfo");

                        loginWithWeixin(userEntity);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                        Log.d(TAG, "onError", t);
                        Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                        Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI so the SDK can complete the
        // authorization flow started in onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty field gets its own hint. Otherwise the pattern accepts exactly 11 digits: a 1, then
     * a digit from 3 to 8, then nine more digits. Ten or twelve digits, or a second digit of 2 or
     * 9, fail with the input hint.
     */
    private boolean checkMobile() {
        mobile = mobileEdit.getText().toString();
        if (mobile.length() == 0) {
            ToastUtil.show(getResources().getString(R.string.hint_empty_phone_num));
            return false;
        }
        Pattern p = Pattern.compile("^((1[3-8]))\\d{9}$");
        Matcher m = p.matcher(mobile);
        if (!m.matches()) {
            ToastUtil.show(getResources().getString(R.string.hint_input_phone_num));
            return false;
        }
        return true;
    }

    /**
     * The countdown starts only when the reply's code is 0. A non-zero code shows nothing and
     * leaves the button clickable; an error shows a toast.
     */
    private void requestValidateCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);

        CouponApi.getInstance(this).getVerificationCode(params, ValidateResponse.class, new HttpSuccess<ValidateResponse>() {
            @Override
            public void onResponse(ValidateResponse response, Integer StatusCode) {
                if (response != null && response.getCode() != null && response.getCode() == 0) {

                    countDownTimer.start();
                    ToastUtil.show("请查收短信！");
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer errorCode) {
                ToastUtil.showError(error);
            }
        });
    }

    /**
     * The request type is chosen by account length. With 11 or more characters, type 0 is sent
     * with the secret as verification_code; shorter accounts send type 2 with the secret as
     * password. finalType copies type because the anonymous callback can only capture effectively
     * final locals, and type is reassigned. The progress dialog is hidden in both callbacks.
     */
    private void login(final String account, final String secret) {
        showProgressDialog();

        HashMap<String, Object> params = new HashMap<>();
        int type = 0;
        if (account.length() >= 11) {
            type = 0;
            params.put("type", 0);
            params.put("username", account);
            params.put("verification_code", secret);
        } else {
            type = 2;
            params.put("type", 2);
            params.put("username", account);
            params.put("password", secret);
        }
        final int finalType = type;
        CouponApi.getInstance(this).userLogin(params, LoginResponse.class, new HttpSuccess<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response, Integer statusCode) {
                // A null response, a missing code or a non-zero code all show the account-or-code
                // error toast and do not navigate.
                if (response != null && response.getCode() != null && response.getCode().intValue() == 0) {
                    if (finalType == 0) {
                        // Type 0 saves the account together with the session fields; type 2 passes
                        // null in its place.
                        PlatformPreference.INSTANCE.saveUserInfo(0, account, response.getUid(), response.getToken(), response.getImpwd(), response.getImuser());
                    } else if (finalType == 2) {
                        PlatformPreference.INSTANCE.saveUserInfo(2, null, response.getUid(), response.getToken(), response.getImpwd(), response.getImuser());
                    }
                    App.getInstance().getOssHttpService().fetchStsToken();
                    RxBus.getInstance().post(3);
                    MainActivity.launch(PhoneNumLoginActivity.this);
                } else {
                    ToastUtil.show(R.string.account_or_verification_code_error);
                }
                hideProgressDialog();
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer errorCode) {
                ToastUtil.showError(error); 
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends the Weixin profile fields as type 5 with weixin_type 4. Gender is included only when
     * Gender.getGender maps the profile's gender to a non-null value.
     */
    private void loginWithWeixin(final WeiXinUserInfo userEntity) {
        showProgressDialog();

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 5);
        params.put("username", userEntity.uid);
        params.put("nickname", userEntity.name);
        params.put("avatar", userEntity.iconurl);
        params.put("region", userEntity.city);
        params.put("weixin_type", 4);
        Gender gender = Gender.getGender(userEntity.gender);
        if (gender != null) {
            params.put("gender", gender.getValue());
        }

        CouponApi.getInstance(this).userLogin(params, LoginResponse.class, new HttpSuccess<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response, Integer statusCode) {

                if (response != null && response.getCode() != null && response.getCode().intValue() == 0) {
                    // save login
                    PlatformPreference.INSTANCE.saveUserInfo(1, response.getUid(), response.getToken());
                    App.getInstance().getOssHttpService().fetchStsToken();
                    // cacheUserInfo reads the user id from PlatformPreference, so it runs only
                    // after the session has been saved.
                    cacheUserInfo(UserInfoListObj.create(userEntity));
                    setResult(Activity.RESULT_OK);
                    
                    RxBus.getInstance().post(3);
                    MainActivity.launch(PhoneNumLoginActivity.this);
                } else {
                    ToastUtil.show(R.string.weixin_account_login_failed_please_contact_manager);
                }
                hideProgressDialog();
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer errorCode) {
                ToastUtil.showError(error);
                hideProgressDialog();
            }
        });
    }

    /**
     * Serializes the list with Gson and either updates or inserts a row. If UserInfoEntry already
     * has rows for the current user id, the first one gets the new JSON and is updated, and any
     * further rows are left as they are. Otherwise a new entry is saved.
     */
    private void cacheUserInfo(UserInfoListObj userInfoList) {
        Gson gson = new Gson();
        String json = gson.toJson(userInfoList);
        List<UserInfoEntry> userInfoResultList = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if (userInfoResultList.size() > 0) {
            UserInfoEntry userInfoEntry = userInfoResultList.get(0);
            userInfoEntry.setJson(json);
            UserInfoEntry.update(userInfoEntry);
        } else {
            UserInfoEntry userInfoEntry = new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(), json);
            userInfoEntry.save();
        }
    }

    /**
     * An inner class, so its callbacks can write isCounting and the activity's get-code button.
     * onTick disables the button and shows the remaining seconds. onFinish re-enables it with a
     * retry label, and the mobile watcher also calls it directly.
     */
    class ValidateCodeTimer extends CountDownTimer {

        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            isCounting = false;
            getCodeButton.setClickable(true);
            getCodeButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            isCounting = true;
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
