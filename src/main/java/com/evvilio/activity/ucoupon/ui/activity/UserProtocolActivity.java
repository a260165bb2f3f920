/*
 * Shows the bundled user agreement page in a WebView, and onClick sends the back view to
 * onBackPressed.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;

public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserProtocolActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/userprotocol.htm");
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.back ) {
            onBackPressed();
        }
    }
}
