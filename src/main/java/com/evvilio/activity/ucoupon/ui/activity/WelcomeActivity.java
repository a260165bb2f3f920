/*
 * Holds a splash screen until every requested permission is granted and the stored session has
 * been checked. onCreate records the start time, queues MSG_NAVIGATE for the maximum splash time,
 * asks for permissions and starts the session check. Each of these paths ends in navigateIfReady.
 * That method opens MainActivity for a valid token, opens the WeChat login screen otherwise, and
 * does nothing while permission is missing. goToMain and goToLogin remove every pending message
 * and runnable, so no later timer runs navigation again.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.UserInfoListObj;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    private static final int MIN_SPLASH_MILLIS = 1500;
    private static final int MAX_SPLASH_MILLIS = 3000;

    /**
     * tokenState stays STATE_UNKNOWN when no user id is stored or the user-info result is null. In
     * that case only a call at or after the maximum time leads anywhere, and it leads to login.
     */
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_TOKEN_INVALID = 1;
    private static final int STATE_TOKEN_VALID = 2;

    private static final int MSG_NAVIGATE = 2;

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RxPermissions permissions;
    private Handler handler;
    private boolean permissionGranted;
    private int tokenState;
    private long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        startTime = System.currentTimeMillis();
        handler = new ActivityHandler(this);
        // This message is the fallback: it calls navigateIfReady at 3000 ms even if the session
        // check has not answered or was never sent.
        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, MAX_SPLASH_MILLIS);

        requestPermissions();
        checkTokenValid();
    }

    private void requestPermissions() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // A denial that can still be asked again, or an error, re-requests the whole set, so
        // navigation waits until every permission is granted.
        permissions.request(PERMISSIONS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // permissions.request emits one combined result, which is true only when all
                    // four permissions are granted.
                    if (granted) {
                        permissionGranted = true;
                        navigateIfReady();
                    } else if (canAskAgain()) {
                        requestPermissions();
                    }
                }, throwable -> {
                    requestPermissions();
                });
    }

    /**
     * Returns false as soon as one permission is still denied and
     * shouldShowRequestPermissionRationale is false for it, as happens once the user has chosen
     * not to be asked again.
     */
    private boolean canAskAgain() {
        for (String permission : PERMISSIONS) {
            if (!permissions.isGranted(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void checkTokenValid() {
        final String userId = PlatformPreference.INSTANCE.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("uids", userId);

        CouponApi.getInstance(this).getUserInfo(params, UserInfoListObj.class, new HttpSuccess() {
            @Override
            public void onResponse(Object result, Integer tag) {
                handleUserInfo((UserInfoListObj) result, tag);
            }

            public void handleUserInfo(UserInfoListObj result, Integer tag) {
                if (result != null) {
                    tokenState = STATE_TOKEN_VALID;
                    // A valid answer before the minimum time is held back for the rest of it. For
                    // example, an answer at 600 ms posts navigateIfReady for 900 ms later, so the
                    // splash lasts 1500 ms.
                    long deltaTime = System.currentTimeMillis() - startTime;
                    if (deltaTime >= MIN_SPLASH_MILLIS) {
                        navigateIfReady();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigateIfReady();
                            }
                        }, MIN_SPLASH_MILLIS - deltaTime);
                    }
                    Log.d(TAG, "checkTokenValid");
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                // Any request error marks the token invalid. Navigation to login can then happen
                // from the minimum time onward instead of waiting for the maximum.
                tokenState = STATE_TOKEN_INVALID;
                long deltaTime = System.currentTimeMillis() - startTime;
                if (deltaTime >= MIN_SPLASH_MILLIS) {
                    navigateIfReady();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateIfReady();
                        }
                    }, MIN_SPLASH_MILLIS - deltaTime);
                }
            }
        });
    }

    // Once the maximum splash time has passed, anything but a valid token leads to login;
    // between the minimum and maximum time, only a known token state navigates.
    private void navigateIfReady() {
        // The grant callback calls this method again, so a grant that arrives after the timers
        // have fired still navigates.
        if (!permissionGranted) {
            return;
        }
        if (System.currentTimeMillis() - startTime >= MAX_SPLASH_MILLIS) {
            if (tokenState == STATE_TOKEN_VALID) {
                goToMain();
            } else {
                goToLogin();
            }
        } else if (System.currentTimeMillis() - startTime >= MIN_SPLASH_MILLIS) {
            if (tokenState == STATE_TOKEN_VALID) {
                goToMain();
            } else if (tokenState == STATE_TOKEN_INVALID) {
                goToLogin();
            }
        }
    }

    private void goToMain() {
        handler.removeCallbacksAndMessages(null);
        MainActivity.launch(this);
        finish();
    }

    private void goToLogin() {
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(WelcomeActivity.this, WeChatLoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler here keeps a queued MSG_NAVIGATE or a delayed navigateIfReady from
        // running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity reachable. handleMessage skips navigation once the reference is cleared.
     */
    static class ActivityHandler extends Handler {
        WeakReference<WelcomeActivity> activityRef;

        ActivityHandler(WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_NAVIGATE:
                    if (activity != null) {
                        activity.navigateIfReady();
                    }
                    break;
            }
        }
    }
}
