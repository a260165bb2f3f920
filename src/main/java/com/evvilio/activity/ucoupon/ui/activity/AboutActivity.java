package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView)findViewById(R.id.about_app_version_tv)).setText(getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Returns the installed version name with a "V" prefix. For example, versionName "2.3.1" gives
     * "V2.3.1". If the lookup throws, the stack trace is printed and "V1.0.0" is returned.
     */
    public String getVersionName(){
        try {
            String pkName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            return "V"+versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "V1.0.0";
    }
}
