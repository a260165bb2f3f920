package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.kevin.crop.UCrop;

/**
 * The crop screen UCrop starts (withTargetActivity): crops the picture to the ratio and size its
 * start Intent asks for and hands the result back to the caller.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UCrop.cropAndFinish(this);
    }
}
