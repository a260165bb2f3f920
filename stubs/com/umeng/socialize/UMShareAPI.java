// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by Maven Central). WeChat sign-in is
// not rebuilt: getPlatformInfo hands the listener the profile set with setProfile() (by the start-up
// code or a test), or reports a cancel when none is set. Callbacks run synchronously.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static Map<String, String> profile;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * Test/start hook: the profile a WeChat sign-in returns, keys as the SDK gives them
     * ("uid", "name", "iconurl", "city", "gender", ...); null means the user cancels.
     */
    public static synchronized void setProfile(Map<String, String> data) {
        profile = data == null ? null : new HashMap<>(data);
    }

    public static synchronized Map<String, String> getProfile() {
        return profile == null ? null : Collections.unmodifiableMap(profile);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        Map<String, String> data = getProfile();
        if (data == null) listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        else listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(data));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no WeChat activity to answer; results are delivered at once
    }

    public void release() {
    }
}
