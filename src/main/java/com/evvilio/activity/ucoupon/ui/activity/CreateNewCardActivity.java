/*
 * Shows a member-card QR code for the activity passed in as an ActivityBrief extra. onCreate
 * subscribes to RxBus tag 21 for the activity's lifetime, then loads page 1 of the activity's
 * works rank. If that first load finds no entries, it posts a story built from the brief, and the
 * story's success handler posts tag 21, which reloads the rank without creating another story.
 * When an entry exists, the first entry's share key becomes the QR URL, drawn with the entry's
 * avatar as a logo once Picasso loads it, or without a logo if loading fails. The save button
 * writes the QR container view out as an image.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.qrcode.LogoQrCodeEncoder;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.RankListResponse;
import com.evvilio.network.response.StoryCreateResponse;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.StoryRank;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewCardActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_ACTIVITY_BRIEF = "key_activity_brief";
    /**
     * Sent as the rank page size, although only the first entry of a page is used.
     */
    private static final int PAGE_SIZE = 25;
    private ActivityBrief activityBrief;
    /**
     * Picks the title: 1 for value card, 2 for counting card, 3 for score card; any other value
     * leaves the layout's title.
     */
    private int activityMode;
    /**
     * Caches the loaded avatar so later refreshes render the QR code without loading it again.
     */
    private Bitmap avatarBitmap;
    /**
     * Kept in a field because Picasso holds targets weakly; a target with no other reference could
     * be collected before its callback fires.
     */
    private Target ticketTarget;
    private ImageView qrCodeImage;
    private TextView titleView;
    private TextView merchantNameView;
    private View qrCodeContainer;


    public static void start(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, CreateNewCardActivity.class);
        intent.putExtra(KEY_ACTIVITY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_card);
        // The brief extra is required; without it, the next line throws a NullPointerException.
        activityBrief = getIntent().getParcelableExtra(KEY_ACTIVITY_BRIEF);
        activityMode = activityBrief.getActivityMode();
        // The subscription is made before the first load so that the tag 21 posted after story
        // creation is received.
        scheduleRefresh();
        initViews();
        loadStories();
    }

    private void initViews() {
        qrCodeContainer = findViewById(R.id.qr_code_container);
        titleView = (TextView) findViewById(R.id.title);
        qrCodeImage = (ImageView) findViewById(R.id.img_qrcode);
        merchantNameView = (TextView) findViewById(R.id.tv_merchant_name);
        // The drawing cache is enabled on the same container that the save button captures.
        qrCodeContainer.setDrawingCacheEnabled(true);

        if (activityMode == 1) {
            titleView.setText(R.string.value_card);
        } else if (activityMode == 2) {
            titleView.setText(R.string.counting_card);
        } else if (activityMode == 3) {
            titleView.setText(R.string.score_card);
        }
    }


    private void loadStories() {
        loadRankPage(1, true);
    }

    private void scheduleRefresh() {
        // The ActivityEvent.DESTROY converter ends the subscription when the activity is
        // destroyed.
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(21)
                .onNext((Consumer<Event<?>>) events -> {
                    // Reloads with isLoadData false, so an empty rank at this point does not
                    // create a second story.
                    loadRankPage(1, false);
                })
                .build();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The button stays disabled only during the synchronous save call.
                v.setEnabled(false);
                ImageUtils.saveViewBitmap(qrCodeContainer);
                v.setEnabled(true);
                break;
        }
    }


    /**
     * Sizes, corner radius and margin come from dimension resources. With a logo the code is
     * encoded through encodeWithLogo; without one it is plain. The title goes into the
     * merchant-name view.
     */
    private void renderQrCode(String content, String title, Bitmap logo, ImageView img, TextView merchantNameView) {
        int qrSize = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.qrcode_size_radius);
        int margin = getResources().getDimensionPixelSize(R.dimen.qrcode_size_border);

        img.setImageBitmap(logo != null
                ? LogoQrCodeEncoder.encodeWithLogo(
                content, qrSize, logo, cornerRadius, margin)
                : LogoQrCodeEncoder.encode(content, qrSize)
        );
        merchantNameView.setText(title);
    }

    private void loadRankPage(int page, boolean isLoadData) {
        showLoadingDialog();
        CouponApi.getInstance(this)
                .getCActivityWorksRank(
                        activityBrief.getAid(),
                        String.valueOf(page),
                        String.valueOf(PAGE_SIZE),
                        RankListResponse.class,
                        (response, httpMethod) -> {

                            if (response != null
                                    && response.getData() != null) {

                                // An empty rank ends the load. Only the initial load (isLoadData
                                // true) creates a story, with a share count of 1.
                                if (response.getTotalNum() == 0) {
                                    if (isLoadData) {
                                        createStoryFromBrief(activityBrief, 1);
                                    }
                                    hideLoadingDialog();
                                    return;
                                }

                                hideLoadingDialog();
                                // Only the first rank entry is rendered.
                                StoryRank storyRank = response.getData().get(0);
                                renderRankCard(storyRank);
                            } else {
                                ToastUtil.show("网络错误,请重试");
                                hideLoadingDialog();
                            }
                        },
                        new HttpError() {
                            @Override
                            public void onError(Exception error, Integer httpMethod) {
                                ToastUtil.showError(error);
                                hideLoadingDialog();
                            }
                        }
                );
    }

    private void renderRankCard(final StoryRank storyRank) {
        if (storyRank != null) {
            // The QR URL is built from the entry's share key, and the caption is the activity
            // creator's nickname.
            final String url = AppConfig.buildMemberCardQrUrl(storyRank.getSharekey());
            final String nickname = activityBrief.getCreator_nickname();
            String avatar = storyRank.getAvatar();
            if (avatarBitmap != null) {
                renderQrCode(url, nickname, avatarBitmap, qrCodeImage, merchantNameView);
            } else {
                ticketTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        avatarBitmap = bitmap;
                        renderQrCode(url, nickname, avatarBitmap, qrCodeImage, merchantNameView);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // When the avatar fails to load, avatarBitmap is still null, so the plain
                        // QR code is drawn.
                        renderQrCode(url, nickname, avatarBitmap, qrCodeImage, merchantNameView);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                Picasso.with(this)
                        .load(avatar)
                        .config(Bitmap.Config.ARGB_8888)
                        .into(ticketTarget);
            }

        }
    }

    /**
     * Wraps one image URL, resolved from the creator uid and the activity picture, into a
     * single-story data array. It sends that array with the activity name, type 1, the share count
     * and the aid.
     */
    private void createStoryFromBrief(ActivityBrief activity, int selfShareNum) {
        JSONArray storys = new JSONArray();
        Map<String, Object> storyparam = new HashMap();
        JSONArray imgs = new JSONArray();
        imgs.put(StoryUtils.resolveImageUrl(String.valueOf(activity.getCreator_uid()), activity.getPic()));
        storyparam.put("images", imgs);
        storys.put(new JSONObject(storyparam));
        Map<String, Object> params = new HashMap<>();
        params.put("title", activity.getActivityName());
        params.put("type", 1);
        params.put("num", selfShareNum);
        params.put("aid", activity.getAid());
        params.put("data", storys);

        postStory(params);
        Log.d(tag, "createStory num = " + selfShareNum);
    }

    public void postStory(Map<String, Object> params) {

        CouponApi.getInstance(this).cstoryEvoucher(
                PlatformPreference.INSTANCE.getUserId(),
                params,
                StoryCreateResponse.class,
                new HttpSuccess<StoryCreateResponse>() {
                    @Override
                    public void onResponse(StoryCreateResponse response, Integer httpMethod) {
                        hideLoadingDialog();
                        // The response body is not inspected; any successful reply posts tag 21,
                        // which triggers the reload set up in scheduleRefresh.
                        RxBus.getInstance().post(21);
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(Exception error, Integer httpMethod) {
                        ToastUtil.showError(error);
                        hideLoadingDialog();
                    }
                });
    }

}
