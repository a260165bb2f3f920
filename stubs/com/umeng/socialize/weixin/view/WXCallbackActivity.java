// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by Maven Central): the activity WeChat
// calls back into. With no WeChat client to answer, it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
