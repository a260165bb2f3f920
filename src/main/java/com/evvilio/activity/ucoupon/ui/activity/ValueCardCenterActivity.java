/*
 * Shows a management hub for one card activity, received as a parcelable ActivityBrief. onCreate
 * reads the brief and its mode before bindViews uses them. The mode picks the title and list-label
 * strings, and the brief supplies the creator id and picture for the background. onClick passes
 * the same brief on to the statistics, card list or card creation screens.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.ui.transform.ActivityBackgroundTransformation;
import com.evvilio.network.response.data.ActivityBrief;

public class ValueCardCenterActivity extends BaseActivity {
    public static final String EXTRA_ACTIVITY_BRIEF = "key_activity_brief";

    private ActivityBrief activityBrief;
    private int activityMode;

    /**
     * onCreate needs this extra, because it calls getActivityMode on the brief straight away.
     */
    public static void start(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, ValueCardCenterActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_card_center);

        activityBrief = getIntent().getParcelableExtra(EXTRA_ACTIVITY_BRIEF);
        activityMode = activityBrief.getActivityMode();

        bindViews();
    }

    private void bindViews() {
        TextView title = findViewById(R.id.title);
        TextView card_list_tag = findViewById(R.id.card_list_tag);
        // Any mode other than 1, 2 or 3 sets neither text, so both views keep what the layout
        // gives them.
        if (activityMode == 1) {
            title.setText(R.string.value_card_manage_center);
            card_list_tag.setText(R.string.value_card_list);
        } else if (activityMode == 2) {
            title.setText(R.string.counting_card_manage_center);
            card_list_tag.setText(R.string.counting_card_list);
        } else if (activityMode == 3) {
            title.setText(R.string.score_card_manage_center);
            card_list_tag.setText(R.string.score_card_list);
        }
        ImageView imageView = findViewById(R.id.activity_bg);
        String url = StoryUtils.resolveImageUrl(String.valueOf(activityBrief.getCreator_uid()), activityBrief.getPic());
        // When resolveImageUrl gives null or an empty string, a fixed default image address is
        // used instead. If the load itself fails, error shows the ic_default drawable.
        if (TextUtils.isEmpty(url)) {
            url = "http://images.example/ic_default.jpg";
        }
        // RGB_565 keeps two bytes per pixel instead of the four of ARGB_8888 and drops alpha. The
        // transformation runs on the decoded bitmap before it reaches the ImageView.
        Picasso.with(this).load(url).config(Bitmap.Config.RGB_565).error(R.drawable.ic_default).transform(new ActivityBackgroundTransformation()).into(imageView);
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.data_statistics_container:
                MemberCardStatisticsActivity.launch(this, activityBrief);
                break;
            case R.id.card_list_container:
                MemberCardListActivity.launch(this, activityBrief);
                break;
            case R.id.create_new_card_container:
                // The creation screen opens only when checkVip returns true; otherwise the tap
                // does nothing more here.
                if (ViewUtil.checkVip((Context) this)) {
                    CreateNewCardActivity.start(this, activityBrief);
                }
                break;
        }
    }
}
