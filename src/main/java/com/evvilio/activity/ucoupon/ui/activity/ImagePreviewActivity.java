/*
 * Hosts a full-screen image preview. start() packs the image list, start index and optional story
 * uid and sid into the intent. onCreate passes them to one ImagePreviewFragment placed in
 * story_preview_container.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.ui.fragment.ImagePreviewFragment;

import java.util.ArrayList;

/**
 * 图片预览Activity
 */
public class ImagePreviewActivity extends BaseActivity {

    public static void start(Context context, int index, ArrayList<String> images, String uid, String sid) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // The index is stored only with a non-empty list; otherwise initFragment reads a null list
        // and the default index 0.
        if (images != null && !images.isEmpty()) {
            intent.putExtra("image_index", index);
            intent.putStringArrayListExtra("story_images", images);
        }
        // Empty ids are left out of the intent, so the fragment receives null for them.
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("story_uid", uid);
        }
        if (!TextUtils.isEmpty(sid)) {
            intent.putExtra("story_sid", sid);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_layout);
        initFragment();
    }

    private void initFragment() {
        Intent intent = getIntent();
        ArrayList<String> images = intent.getStringArrayListExtra("story_images");
        int position = intent.getIntExtra("image_index", 0);
        String uid = intent.getStringExtra("story_uid");
        String sid = intent.getStringExtra("story_sid");
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImagePreviewFragment detailFragment = (ImagePreviewFragment) fragmentManager.findFragmentByTag("ImagePreviewFragment_Tag");
        // A fragment already under this tag, such as one restored when the activity is recreated,
        // is removed first so that only the new one sits in the container.
        if (detailFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(detailFragment);
            transaction.commit();
        }
        ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(position, images, uid, sid);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.story_preview_container, fragment, "ImagePreviewFragment_Tag");
        transaction.commit();
    }
}
