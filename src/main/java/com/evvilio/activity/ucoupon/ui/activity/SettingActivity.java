/*
 * Settings screen that shows the cache size, clears the cache, logs out and opens the about,
 * protocol and feedback screens. onClick sends each row to its action, and onResume keeps the
 * logout entry enabled only while ActivityPrefs reports a logged-in user.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.util.CacheUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.PlatformPreference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    TextView cacheSizeView;
    TextView loginOutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        loginOutView = (TextView)findViewById(R.id.login_out);
        cacheSizeView = (TextView)findViewById(R.id.setting_cache_size_tv);
        showCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so returning from a login or
        // logout updates the entry.
        loginOutView.setEnabled(ActivityPrefs.getInstance().isLogined());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.login_out:
                logout();
                break;
            case R.id.setting_about_rl:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_clear_rl:
                clearCache();
                break;
            case R.id.user_protocol:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.setting_feedback_rl:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    public void logout() {
        // An account of type 1 also has its WeChat authorization removed through UMShareAPI. After
        // that, the token is cleared, the login flag is reset and the value 7 is posted on RxBus,
        // all before the login screen opens and this screen finishes.
        if (PlatformPreference.INSTANCE.getAccountType() == 1) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        }
        PlatformPreference.INSTANCE.setToken(null);
        ActivityPrefs.getInstance().setLogined(false);
        RxBus.getInstance().post(7);

        WeChatLoginActivity.start(this);
        finish();
    }

    private void showCacheSize() {
        // If measuring throws, the stack trace is printed and the label keeps the default "0KB".
        String cacheSize = "0KB";
        try {
            cacheSize = CacheUtils.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeView.setText(cacheSize);
    }

    /**
     * The dialog is shown and hidden around the clearCache call, and the label is then set to
     * "0KB" directly instead of being measured again.
     */
    private void clearCache() {
        showLoadingDialog();
        CacheUtils.clearCache(this);
        hideLoadingDialog();
        cacheSizeView.setText("0KB");
        ToastUtil.show("清楚缓存成功！");
    }
}
