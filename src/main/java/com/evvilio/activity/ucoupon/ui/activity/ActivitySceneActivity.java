/*
 * Builds the campaign scene list from ActivityTemplate and labels each scene from two string
 * arrays indexed by its code. On a pick it writes the code to ActivityPrefs, then opens
 * WritePromotionInfoActivity. This screen is not finished on a pick, so going back from the next
 * step returns here.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.model.ActivityKey;
import com.evvilio.activity.ucoupon.model.ActivityTemplate;
import com.evvilio.activity.ucoupon.ui.adapter.SceneAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of creating a campaign: lists one scene per ActivityTemplate. Picking one stores its
 * code as the draft's activity type and opens WritePromotionInfoActivity.
 */
public class ActivitySceneActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        String[] names = getResources().getStringArray(R.array.activity_type_text);
        String[] hints = getResources().getStringArray(R.array.activity_type_hint);
        List<ActivityKey> scenes = new ArrayList<>();
        for (ActivityTemplate template : ActivityTemplate.values()) {
            int code = template.getCode();
            // Codes count from 1 while the arrays count from 0, so code 3 reads names[2] and
            // hints[2]; each array needs an entry for every template code.
            scenes.add(new ActivityKey(code, names[code - 1], hints[code - 1]));
        }
        SceneAdapter adapter = new SceneAdapter(this);
        adapter.setData(scenes);
        adapter.setOnItemClickListener(key -> pick((ActivityKey) key));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void pick(ActivityKey key) {
        // The id was widened to long in ActivityKey and is narrowed back to the int code here; the
        // type is stored before the next screen starts.
        ActivityPrefs.getInstance().setActivityType((int) key.getId());
        startActivity(new Intent(this, WritePromotionInfoActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
