/*
 * Shows one activity's detail screen for the id passed in the launching intent. onCreate reads the
 * id and calls fetchDetail, which hands it to loadDetail. That request builds the shared
 * activityDetail field from the response and then calls bindDetail to fill the views and load the
 * background picture. onClick routes taps to the back action or to other screens, and its
 * detail-dependent branches do nothing until a successful load has set activityDetail.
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
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.ui.transform.ActivityBackgroundTransformation;
import com.evvilio.activity.ucoupon.ui.widget.ExpandableTextView;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ActivityDetailResponse;
import com.evvilio.network.response.data.ActivityData;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class RaffleActivityDetailActivity extends BaseActivity {

    private final static String TAG = "RaffleActivityDetailActivity";
    /**
     * Intent extra key under which start stores the activity id and onCreate reads it back.
     */
    public static final String EXTRA_AID = "KEY_AID";
    
    private String activityId;
    /**
     * Null until the detail request succeeds; each use in onClick checks for null first, and
     * bindDetail runs only after it is assigned.
     */
    private ActivityDetail activityDetail;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    public static void start(Context context, String aid) {
        Intent starter = new Intent(context, RaffleActivityDetailActivity.class);
        starter.putExtra(EXTRA_AID, aid);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_raffle_activity_detail);
        // A missing extra gives null here, which loadDetail treats like an empty id: the request
        // is skipped and the screen stays unbound.
        activityId = getIntent().getStringExtra(EXTRA_AID);
        fetchDetail();
    }
    
    private void fetchDetail() {
        loadDetail(activityId);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The poster area opens the distribution center only for an activity that is not
            // finished; a finished one just shows a toast.
            case R.id.poster_center_container:
                if (activityDetail != null) {
                    if (activityDetail.isFinished()) {
                        ToastUtil.show("该活动已结束");
                    } else {
                        CouponDistributionCenterActivity.start(this, activityDetail);
                    }
                }
                break;
            case R.id.data_statistics_container:
                if (activityDetail != null) {
                    CouponStatisticsEntranceActivity.start(this, activityDetail);
                }
                break;
            case R.id.activity_manage:
                // The manage entry first requires a logged-in user through ViewUtil.checkLogin,
                // then a loaded detail, then isManageable; failing either of the last two returns
                // silently.
                if (ViewUtil.checkLogin(this)) {
                    if (activityDetail == null) {
                        return;
                    }
                    if (!activityDetail.isManageable()) {
                        // 用户没有权限
                        return;
                    }
                    ActivityManageActivity.start(this, activityDetail);
                }
                break;
        }
    }
    
    private void loadDetail(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        // The aid is sent both as the call's own argument and inside params, and uid is added only
        // when a user id is stored.
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", aid);

        String uid = PlatformPreference.INSTANCE.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        // The loading dialog is hidden in both the success and the error callback, so each request
        // shows and hides it once.
        showLoadingDialog();
        CouponApi.getInstance(this).getActivityDetail(aid, params, ActivityDetailResponse.class, (response, i) -> {
            hideLoadingDialog();
            ActivityData data = response.getData();
            activityDetail = new ActivityDetail(data);
            // The creator check compares the creator uid with the current user id as strings, and
            // its result is stored through setIsOpen.
            boolean isCreator = TextUtils.equals(activityDetail.getCreatorUid(), PlatformPreference.INSTANCE.getUserId());
            activityDetail.setIsOpen(isCreator);
            // The total like count from the response becomes extraCount, which bindDetail shows
            // followed by a unit character.
            activityDetail.setExtraCount(response.getTotalLikeNum());
            bindDetail();
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer i) {
                hideLoadingDialog();
                ToastUtil.showError(e);
            }
        });
    }
    
    /**
     * Takes an epoch value as text: strings shorter than 13 characters pass through unchanged,
     * while longer ones are divided by 1000, so "1234567890123" becomes 1234567890 before
     * CalendarUtil.formatTime formats it. Non-numeric text makes Long.valueOf throw.
     */
    private String formatDeadline(String date) {
        if (date == null) {
            return "null";
        }
        long dateLong;
        if (date.length() < 13) {
            dateLong = Long.valueOf(date);
        } else {
            dateLong = Long.valueOf(date) / 1000;
        }
        return CalendarUtil.formatTime(dateFormat, dateLong);
    }

    void bindDetail() {
        ImageView activityBg = findViewById(R.id.activity_bg);
        TextView activityScene = findViewById(R.id.activity_scene);
        ExpandableTextView activityDesc = findViewById(R.id.activity_desc);
        TextView totalLikeNumTag = findViewById(R.id.total_like_num_tag);
        TextView dataStatisticsTag = findViewById(R.id.data_statistics_tag);
        TextView activityDeadlineTime = findViewById(R.id.activity_deadline_time);
        TextView totalLikeNum = findViewById(R.id.total_like_num);

        // Mode 1 and mode 2 pick different center labels; any other mode leaves both tags as the
        // layout set them.
        if (activityDetail.getActivityMode() == 1) {
            totalLikeNumTag.setText(R.string.coupon_distribution_center);
            dataStatisticsTag.setText(R.string.data_statistics);
        } else if (activityDetail.getActivityMode() == 2){
            totalLikeNumTag.setText(R.string.raffle_center);
            dataStatisticsTag.setText(R.string.data_statistics);
        }

        // The scene text is looked up by mode minus one, so mode 1 reads index 0 and mode 2 reads
        // index 1 of activity_type_text.
        activityScene.setText(getResources().getStringArray(R.array.activity_type_text)[activityDetail.getActivityMode() - 1]);
        activityDesc.setText(activityDetail.getActivityDescribe());
        // The deadline is turned into text first because formatDeadline uses the string's length
        // to decide whether to divide.
        activityDeadlineTime.setText(formatDeadline(String.valueOf(activityDetail.getActivityDeadline())));
        totalLikeNum.setText(String.valueOf(activityDetail.getExtraCount()) + "张");
        
        // An empty resolved URL falls back to a fixed default image address, and
        // R.drawable.ic_default is shown if loading fails. RGB_565 decodes without alpha, and
        // ActivityBackgroundTransformation is applied before the bitmap reaches activity_bg.
        String picUrl = StoryUtils.resolveImageUrl(String.valueOf(activityDetail.getCreatorUid()), activityDetail.getPicUrl());
        Picasso.with(this)
                .load(TextUtils.isEmpty(picUrl) ? "http://images.example/ic_default.jpg" : picUrl)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.ic_default)
                .transform(new ActivityBackgroundTransformation())
                .into(activityBg);
    }
}
