/*
 * Shows the details of one coupon activity whose id arrives in the launching Intent. onCreate
 * reads the id and fetchActivityDetail requests the detail; its success callback wraps the data in
 * an ActivityDetail, marks whether the current user published it, stores the like total and then
 * calls updateViews to fill the header, labels and background image. onClick sends taps to other
 * screens, and every branch except back does nothing while activityDetail is still null, that is,
 * before the request has answered or after it failed. Writing a poster fetches the same detail
 * again to check the story count before opening the editor.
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
import com.evvilio.network.response.data.RaffleTicket;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PosterActivityDetailActivity extends BaseActivity {
    private static final String TAG = "PosterActivityDetailActivity";

    public static final String EXTRA_AID = "KEY_AID";
    private ActivityDetail activityDetail;
    private String activityId;

    /**
     * Shared by formatTime for every time shown here; the pattern gives month and day with Chinese
     * markers plus hour and minute, e.g. 03月05日 14:30.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Only the id travels in the Intent; the full detail is fetched after the screen starts.
     */
    public static void launch(Context context, String aid) {

        Intent intent = new Intent(context, PosterActivityDetailActivity.class);
        intent.putExtra(EXTRA_AID, aid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_activity_detail);
        // If the extra is missing, activityId is null, fetchActivityDetail returns without a
        // request, and the screen keeps its layout defaults.
        activityId = getIntent().getStringExtra(EXTRA_AID);

        setupViews();

        loadDetail();
    }

    private void loadDetail() {
        fetchActivityDetail(activityId);
    }

    private void setupViews() {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.poster_center_container:
                if (activityDetail == null) {
                    return;
                }

                PosterCenterActivity.launch(this, activityDetail);
                break;
            case R.id.write_poster:
                if (activityDetail == null) {
                    return;
                }

                // An ended activity gets a toast instead of the story editor.
                if (activityDetail.isEnded()) {
                    ToastUtil.show("该活动已结束");
                } else {
                    openCreateStory(activityId);
                }

                break;
            case R.id.data_statistics_container:
                if (activityDetail == null) {
                    return;
                }

                // Type 7 is the case that updateViews labels with the winner list and raffle
                // deadline, and its statistics go to ConsumptionDetailActivity; every other type
                // goes to the coupon statistics entrance.
                if (activityDetail.getType() == 7) {
                    ConsumptionDetailActivity.start(this, activityDetail.getAid(), 7, 0);
                } else {
                    CouponStatisticsEntranceActivity.start(this, activityDetail);
                }

                break;
            case R.id.activity_manage:
                if (activityDetail == null) {
                    return;
                }
                // Management opens only when ViewUtil.checkLogin passes and the detail allows it;
                // otherwise the tap does nothing.
                if (ViewUtil.checkLogin(this)) {
                    if (activityDetail.canManage()) {
                        ActivityManageActivity.start(this, activityDetail);
                    }
                }
                break;
        }
    }

    /**
     * The uid parameter is added only when a user id is stored, so a request without a login sends
     * just aid. The dialog shown here is hidden in both callbacks. On success the result is kept
     * in activityDetail, which the onClick branches need.
     */
    private void fetchActivityDetail(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("aid", aid);
        String userId = PlatformPreference.INSTANCE.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            param.put("uid", userId);
        }
        showLoadingDialog();
        CouponApi.getInstance(this).getActivityDetail(aid, param, ActivityDetailResponse.class, (response, httpParam) -> {
            hideLoadingDialog();
            ActivityData activityData = response.getData();
            activityDetail = new ActivityDetail(activityData);

            // The publisher flag comes from comparing the detail's publisher uid with the stored
            // user id at the moment the response arrives.
            boolean isPublisher = TextUtils.equals(activityDetail.getPublisherUid(), PlatformPreference.INSTANCE.getUserId());

            activityDetail.setPublisher(isPublisher);
            activityDetail.setTotalLikeNum(response.getTotalLikeNum());
            updateViews();
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer httpParam) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });
    }

    /**
     * Fetches the detail again rather than reading activityDetail, so the limit is checked against
     * the story count at the time of the tap.
     */
    private void openCreateStory(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("aid", aid);
        String userId = PlatformPreference.INSTANCE.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            param.put("uid", userId);
        }
        showLoadingDialog();
        CouponApi.getInstance(this).getActivityDetail(aid, param, ActivityDetailResponse.class, (response, httpParam) -> {
            hideLoadingDialog();
            int curCount = response.getData().getStory_num();
            // With 199 stories the editor opens; with 200 or more the limit toast is shown
            // instead.
            if (curCount >= 200) {
                ToastUtil.show(R.string.poster_total_num_limit);
            } else {
                CreateStoryActivity.start(this, aid, null);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer httpParam) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });
    }

    /**
     * A string shorter than 13 characters is read as seconds and a longer one as milliseconds
     * divided by 1000: "1700000000" is used as is, "1700000000000" becomes 1700000000. Null yields
     * the literal text "null", and non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    private String formatTime(String millisecond) {
        if (millisecond == null) {
            return "null";
        }
        long realSecond = 0;
        if (millisecond.length() < 13) {
            // 10 位
            realSecond = Long.valueOf(millisecond);
        } else {
            // 13 位
            realSecond = Long.valueOf(millisecond) / 1000;
        }
        return CalendarUtil.formatTime(dateFormat, realSecond);
    }

    /**
     * Needs activityDetail to be set, so it runs only from the fetch success callback. The labels
     * depend on the type: 3 to 6 and 8 share the statistics and promotion-deadline labels and hide
     * the ticket row, 7 shows it, and any other type keeps the layout's text.
     */
    void updateViews() {
        ImageView activityBg = (ImageView) findViewById(R.id.activity_bg);
        TextView activityScene = (TextView) findViewById(R.id.activity_scene);
        ExpandableTextView activityDesc = (ExpandableTextView) findViewById(R.id.activity_desc);

        TextView dataStatisticsTag = (TextView) findViewById(R.id.data_statistics_tag);
        TextView deadlineTime = (TextView) findViewById(R.id.activity_deadline_time);
        TextView deadlineTimeTag = (TextView) findViewById(R.id.activity_deadline_time_tag);
        TextView ticketTime = (TextView) findViewById(R.id.activity_ticket_time);
        View ticketTimeContainer = findViewById(R.id.activity_ticket_time_container);

        if (3 <= activityDetail.getType() && activityDetail.getType() <= 6) {
            dataStatisticsTag.setText(R.string.data_statistics);
            deadlineTimeTag.setText(R.string.promotion_deadline);
            ticketTimeContainer.setVisibility(View.GONE);
        } else if (activityDetail.getType() == 7) {
            dataStatisticsTag.setText(R.string.list_winner);
            deadlineTimeTag.setText(R.string.raffle_deadline_time);
            ticketTimeContainer.setVisibility(View.VISIBLE);

            // Only the first raffle ticket is read, and the ticket row gets text only when its
            // ticket_type is 1.
            if (activityDetail.hasRaffleTickets()) {
                List<RaffleTicket> raffleTickets = activityDetail.getRaffleTickets();
                if (raffleTickets != null && raffleTickets.size() > 0) {
                    RaffleTicket raffleTicket = raffleTickets.get(0);
                    if (raffleTicket.ticket_type == 1) {
                        ticketTime.setText(formatTime(raffleTicket.ticket_time));
                    }
                }
            }
        } else if (activityDetail.getType() == 8) {
            dataStatisticsTag.setText(R.string.data_statistics);
            deadlineTimeTag.setText(R.string.promotion_deadline);
            ticketTimeContainer.setVisibility(View.GONE);
        }

        // The type text array is indexed by type minus one, so type 1 reads index 0 and type 7
        // reads index 6; the type must lie between 1 and the array length.
        activityScene.setText(getResources().getStringArray(R.array.activity_type_text)[activityDetail.getType() - 1]);
        activityDesc.setText(activityDetail.getDescription());
        // The deadline is turned into a string so that its digit count decides, in formatTime,
        // whether it is read as seconds or milliseconds.
        deadlineTime.setText(formatTime(String.valueOf(activityDetail.getDeadline())));

        String url = StoryUtils.resolveImageUrl(String.valueOf(activityDetail.getPublisherUid()), activityDetail.getImage());

        // An empty resolved URL falls back to the default image URL, and the error drawable covers
        // failed loads; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        Picasso.with(this).load(TextUtils.isEmpty(url) ? "http://images.example/ic_default.jpg" : url)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.ic_default)
                .transform(new ActivityBackgroundTransformation())
                .into(activityBg);
    }
}
