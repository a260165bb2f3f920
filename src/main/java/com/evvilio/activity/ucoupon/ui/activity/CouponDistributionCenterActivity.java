/*
 * Shows one QR card at a time for the stories ranked under an activity, and pages through them on
 * demand. The ActivityDetail from the launching intent supplies the aid and the mode.
 * loadStoryRank fetches pages of 25 ranks into rankQueue, and the refresh button drains that queue
 * before it asks for the next page. When a create-enabled load sees five or fewer ranks, a story
 * request with num 20 is sent instead. Its success posts 16 on RxBus, the tag this activity
 * subscribes to, which reloads page 1. The first avatar that loads is cached and reused as the
 * logo on every later card.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.ui.qrcode.LogoQrCodeEncoder;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.RankListResponse;
import com.evvilio.network.response.StoryCreateResponse;
import com.evvilio.network.response.data.StoryRank;

import io.reactivex.functions.Consumer;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponDistributionCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key under which start stores the parcelable ActivityDetail; loadActivityDetail reads
     * it without a null check, so every launch must supply it.
     */
    public static final String EXTRA_ACTIVITY_DETAIL = "KEY_ACTIVITY_DETAIL";
    /**
     * Number of rank pages, ceil(totalNum / 25), set only when a response has more than five
     * ranks. While it is 0, a refresh with an empty queue goes straight to the reload toast.
     */
    private int pageCount;

    public static void start(Context context, ActivityDetail activityDetail) {
        Intent intent = new Intent(context, CouponDistributionCenterActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_DETAIL, activityDetail);
        context.startActivity(intent);
    }

    private static final int STORY_COUNT = 20;

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";

    public static final String EXTRA_AID = "KEY_AID";

    /**
     * Notice text under the QR code, chosen by activity mode; it stays null for modes other than 1
     * and 2.
     */
    private String rewardLabel;

    private TextView titleView;
    private ImageView qrCodeView;
    private TextView qrNoticeView;
    private TextView idView;

    private String activityId;

    private ActivityDetail activityDetail;

    private boolean isLoading = false;

    private static final int PAGE_SIZE = 25;

    /**
     * Page last requested. loadStoryRank writes it, so it also follows the pages loaded by the bus
     * event and the reload button.
     */
    private int pageIndex = 1;

    private int activityType;

    /**
     * First avatar bitmap Picasso delivered. Once it is set, showRank skips loading and uses it as
     * the logo for every following card, even for ranks with a different avatar URL.
     */
    private Bitmap qrBackground;
    /**
     * Strong reference to the pending Picasso Target, because Picasso holds targets only weakly
     * and the callback could otherwise be collected before it fires.
     */
    private Target avatarTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_distribution_center);

        bindRefreshEvent();

        // Views must be bound before loadActivityDetail, which writes the title and starts the
        // request whose callbacks fill the QR views.
        initViews();

        loadActivityDetail();
    }

    private void initViews() {
        this.titleView = findViewById(R.id.title);
        this.qrCodeView = findViewById(R.id.img_qrcode);
        this.qrNoticeView = findViewById(R.id.tv_qr_notice);
        this.idView = findViewById(R.id.tv_id);
    }

    private void loadActivityDetail() {
        activityDetail = getIntent().getParcelableExtra(EXTRA_ACTIVITY_DETAIL);
        activityId = activityDetail.getAid();
        activityType = activityDetail.getActivityMode();

        // Modes 1 and 2 set the label and title. Any other mode leaves rewardLabel null and the
        // title as the layout has it.
        if (activityType == 1) {
            rewardLabel = getString(R.string.scan_and_gain_cash_coupon);
            titleView.setText(R.string.voucher_center);
        } else if (activityType == 2) {
            rewardLabel = getString(R.string.scan_and_draw_grand_prize);
            titleView.setText(R.string.lottery_center);
        }

        pageIndex = 1;
        // isCreate true lets an activity with five or fewer ranks get its stories created on this
        // first load.
        loadStoryRank(pageIndex, true, true);
    }

    /**
     * Reacts to tag 16, posted by postStory after stories are created, by reloading from page 1 so
     * the new ranks appear. Unlike the reload button, it does not clear rankQueue first. The
     * subscription ends at ActivityEvent.DESTROY.
     */
    private void bindRefreshEvent() {
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(16)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> object) throws Exception {
                        pageIndex = 1;
                        loadStoryRank(pageIndex, true, true);
                    }
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.refresh:
                // Ranks already fetched are shown first, and only an empty queue triggers a
                // request. Example: totalNum 60 gives pageCount 3, so pages 2 and 3 are fetched as
                // the queue runs out, after which the toast asks for a reload.
                StoryRank storyRank = rankQueue.poll();
                if (storyRank != null) {
                    showRank(storyRank);
                } else if (pageIndex < pageCount) {
                    pageIndex++;
                    // Paging passes isCreate false, so it never creates stories; isShow true shows
                    // the first rank of the new page.
                    loadStoryRank(pageIndex, true, false);
                } else {
                    ToastUtil.show(R.string.please_click_and_reload);
                }
                break;

            case R.id.reload:
                // Clearing first discards unseen ranks, so the list restarts from the top instead
                // of queuing page 1 behind leftovers.
                rankQueue.clear();
                pageIndex = 1;
                loadStoryRank(pageIndex, true, true);
                break;
        }
    }

    /**
     * Encodes content at the qrcode_size dimension and fills the three views. With a logo it also
     * applies the radius and white-border dimensions; without one it encodes a plain code.
     */
    private void showQrCard(String content, String label, String styleLabel, Bitmap logo, ImageView qrCodeView,
                            TextView qrNoticeView, TextView idView) {
        Resources res = getResources();
        int qrCodeSize = res.getDimensionPixelSize(R.dimen.qrcode_size);
        int logoRadius = res.getDimensionPixelSize(R.dimen.qrcode_size_radius);
        int whiteBorderWidth = res.getDimensionPixelSize(R.dimen.qrcode_size_border);

        Bitmap qrBitmap;
        if (logo != null) {
            qrBitmap = LogoQrCodeEncoder.encodeWithLogo(content, qrCodeSize, logo, logoRadius, whiteBorderWidth);
        } else {
            qrBitmap = LogoQrCodeEncoder.encode(content, qrCodeSize);
        }

        qrCodeView.setImageBitmap(qrBitmap);
        qrNoticeView.setText(label);
        idView.setText(styleLabel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * FIFO buffer of fetched ranks: each response appends a whole page, and each showRank call
     * consumes one entry.
     */
    private Queue<StoryRank> rankQueue = new ArrayDeque<>();

    /**
     * Fetches one page of ranks and does nothing when activityId is empty. The loading dialog is
     * shown only for page 1. It is hidden on error, on a null response, and on the many-ranks
     * path; on the few-ranks path with isCreate it stays up until postStory finishes.
     */
    private void loadStoryRank(final int pageIndex, final boolean isShow, final boolean isCreate) {
        Log.d(tag, "getStoryRank index = " + pageIndex);
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        if (pageIndex == 1) {
            showLoadingDialog();
        }

        // The parameter shadows the field, so this keeps the field in step with the page actually
        // requested.
        this.pageIndex = pageIndex;
        CouponApi.getInstance(this).rankWithoutPrize(activityId, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                RankListResponse.class, new HttpSuccess<RankListResponse>() {
                    @Override
                    public void onResponse(RankListResponse response, Integer id) {

                        if (response != null && response.getData() != null) {

                            int totalNumber = response.getTotalNum();

                            // Five or fewer ranks in total are not queued or shown at all. A
                            // create-enabled load requests stories instead.
                            if (totalNumber <= 5) {
                                if (isCreate) {
                                    createStory(activityDetail, STORY_COUNT);
                                }
                            } else {
                                hideLoadingDialog();

                                // Example: totalNum 51 gives 51 / 25.0 = 2.04, rounded up to 3
                                // pages. The double division keeps the partial last page.
                                pageCount = (int) Math.ceil(response.getTotalNum() / (double) PAGE_SIZE);

                                Log.d(tag, "getStoryRank index = " + pageIndex + " pageTotalNumber = pageTotalNumber");

                                rankQueue.addAll(response.getData());

                                if (isShow) {
                                    showRank(rankQueue.poll());
                                }
                            }
                        } else {
                            ToastUtil.show("网络错误,请重试");
                            hideLoadingDialog();
                        }
                    }

                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer id) {
                        ToastUtil.showError(error);
                        hideLoadingDialog();
                    }
                });

    }

    // 刷新情况下的数据
    private void showRank(StoryRank data) {
            // A null rank, such as a poll of an empty queue, leaves the current card unchanged.
            if (data != null) {
                // The QR content is the distribute URL built from this rank's share key, and
                // styleLabel formats the story id through R.string.id.
                String qrContent = AppConfig.buildCouponDistributeQrUrl(data.getSharekey());
                final String styleLabel = getString(R.string.id, data.getSid());

                String url = data.getAvatar();

                if (qrBackground != null) {
                    showQrCard(qrContent, rewardLabel, styleLabel, qrBackground, qrCodeView, qrNoticeView, idView);
                } else{
                    // Taken only while no avatar is cached. Success caches the bitmap and draws it
                    // as the logo. Failure draws a plain code and leaves qrBackground null, so the
                    // next rank tries its own avatar.
                    Picasso.with(this).load(url).config(Bitmap.Config.ARGB_8888).into(avatarTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            qrBackground = bitmap;
                            showQrCard(qrContent, rewardLabel, styleLabel, qrBackground, qrCodeView, qrNoticeView, idView);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            showQrCard(qrContent, rewardLabel, styleLabel, qrBackground, qrCodeView, qrNoticeView, idView);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                }

            }
    }

//     创建故事
    private void createStory(ActivityDetail data, int num) {
        // Builds a body shaped like {title, type:1, num:20, aid, data:[{images:[url]}]}, where the
        // single image URL is resolved from the creator uid and the activity picture.
        JSONArray dataArray = new JSONArray();

        Map<String, Object> item = new HashMap<>();
        JSONArray images = new JSONArray();
        String imgUrl = StoryUtils.resolveImageUrl(String.valueOf(data.getCreatorUid()),data.getPicUrl());
        images.put(imgUrl);
        item.put("images", images);
        dataArray.put(new JSONObject(item));

        Map<String, Object> pages = new HashMap<>();
        pages.put("data", dataArray);

        Map<String, Object> fields = new HashMap<>();
        fields.put("title", data.getActivityName());
        fields.put("type", 1);
        fields.put("num", num);
        fields.put("aid", data.getAid());
        fields.putAll(pages);

        postStory(fields);
        Log.d(tag, "createStory num = " + num);
    }

    /**
     * Sends the fields for the current user. Success hides the dialog left up by loadStoryRank and
     * posts 16, which bindRefreshEvent turns into a reload of page 1.
     */
    public void postStory(Map<String, Object> fields) {
        CouponApi.getInstance(this).storyEvoucher(PlatformPreference.INSTANCE.getUserId(), fields, StoryCreateResponse.class, new HttpSuccess<StoryCreateResponse>() {
            @Override
            public void onResponse(StoryCreateResponse response, Integer id) {
                hideLoadingDialog();
                RxBus.getInstance().post(16);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer id) {
                ToastUtil.showError(error);
                hideLoadingDialog();
            }
        });
    }


}
