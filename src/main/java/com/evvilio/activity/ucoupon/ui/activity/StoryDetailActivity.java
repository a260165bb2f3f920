/*
 * Shows one story inside a StoryDetailFragment placed in story_detail_container. The story is
 * identified by a uid and sid pair, taken either from a parcelled FriendStoryData or from plain
 * string extras. Both onCreate and onNewIntent go through loadStoryFromIntent, which puts in a
 * fresh fragment each time and registers this activity as its callback. Click handlers read the
 * fragment's current story data to share it, show a QR code, edit it in CreateStoryActivity, or
 * create copies of it. The edit and copy paths first fetch the activity detail and stop once that
 * activity holds 200 stories. A small menu opens and closes by animating the height of
 * more_container.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.AnimationStateListener;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.dialog.StoryShareDialog;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.fragment.StoryDetailFragment;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.ActivityDetailResponse;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.ModifyStoryResponse;
import com.evvilio.network.response.StoryCreateResponse;
import com.evvilio.network.response.StoryInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryDetailActivity extends BaseActivity implements View.OnClickListener, StoryDetailFragment.DataCallback {

    /**
     * Identify the story to show. They are set on every intent, but a fragment is only built when
     * both are non-empty.
     */
    private String storyUid;
    private String storySid;

    private StoryDetailFragment storyFragment;
    /**
     * Non-null only for launches through startFromFriendStory. It is re-read on each new intent,
     * so an id-based launch sets it back to null.
     */
    private FriendStoryData friendStoryData;
    ImageView moreButton;
    TextView shareView;
    TextView copyView;
    View moreContainer;
    TextView shareLabelView;

    /**
     * Passes the whole parcelled story. loadStoryFromIntent then takes uid and sid from it and
     * ignores any string extras.
     */
    public static void startFromFriendStory(Context context, FriendStoryData data) {
        Intent starter = new Intent(context, StoryDetailActivity.class);
        starter.putExtra("FriendStoryData", data);
        context.startActivity(starter);
    }

    /**
     * An empty uid or sid is left out of the intent, so the receiver reads null and shows no new
     * story. activityEnded is always stored, and later blocks both copy actions.
     */
    public static void startWithIds(Context context, String uid, String sid, boolean activityEnded) {
        Intent starter = new Intent(context, StoryDetailActivity.class);
        if( !TextUtils.isEmpty(uid)) {
            starter.putExtra("story_uid", uid);
        }
        if(!TextUtils.isEmpty(sid)) {
            starter.putExtra("story_sid", sid);
        }
        starter.putExtra("activity_ended", activityEnded);
        context.startActivity(starter);
    }

    /**
     * True from the start to the end of a menu animation. toggleMenu returns early while it is
     * set, so two animations never drive the container height at once.
     */
    private boolean menuAnimating = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        findViewById(R.id.story_detail_back_btn).setOnClickListener(this);
        moreContainer = findViewById(R.id.more_container);
        moreButton = (ImageView) findViewById(R.id.more);
        shareView = (TextView) findViewById(R.id.share);
        copyView = (TextView) findViewById(R.id.copy);
        shareLabelView = (TextView) findViewById(R.id.share);
        shareView.setOnClickListener(this);
        // Shares its loading path with onNewIntent, so a relaunch with new extras replaces the
        // displayed story.
        loadStoryFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest launch rather than the first one.
        setIntent(intent);
        Log.d(tag, "onNewIntent");
        loadStoryFromIntent(intent);
    }

    private void loadStoryFromIntent(Intent intent) {
        // FriendStoryData takes priority. When it is present, story_uid and story_sid extras are
        // not read.
        friendStoryData = intent.getParcelableExtra("FriendStoryData");
        if ( friendStoryData != null ) {
            storyUid = friendStoryData.getUid();
            storySid = friendStoryData.getSid();
        } else {
            storyUid = intent.getStringExtra("story_uid");
            storySid = intent.getStringExtra("story_sid");
        }
        // Defaults to false when the extra is absent, as with startFromFriendStory, which never
        // sets it.
        activityEnded = intent.getBooleanExtra("activity_ended", false);

        // With a missing id, any fragment from an earlier intent stays on screen unchanged.
        if( TextUtils.isEmpty(storyUid) || TextUtils.isEmpty(storySid)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        // 如果已经存在了一个 Fragment，就先移除它
        storyFragment = (StoryDetailFragment) fm.findFragmentById(R.id.story_detail_container);
        if ( storyFragment != null ) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(storyFragment);
            transaction.commit();
        }

        // A new fragment is built for every intent with both ids, even when they match the current
        // story, so the story is loaded again.
        storyFragment = StoryDetailFragment.newInstance(storyUid, storySid);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.story_detail_container, storyFragment);
        fragmentTransaction.commit();
        // The callback is set on the instance itself, so it holds even though the transaction is
        // committed asynchronously.
        storyFragment.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        // A non-zero height means the menu is open. Any click first starts collapsing it, and then
        // the clicked action runs.
        if( moreContainer.getHeight() > 0 ) {
            toggleMenu();
        }
        switch (v.getId()) {
            case R.id.story_detail_back_btn: finish(); break;
            case R.id.more: toggleMenu();break;
            case R.id.share: showShareDialog(); break;
            // Once the activity has ended, only a toast is shown. Otherwise it needs story data
            // from the fragment and passes the story to checkAndEditStory, which checks the story
            // cap before opening the editor.
            case R.id.copy:
                if (activityEnded) {
                    ToastUtil.show("活动已结束");
                    return;
                }
                if(storyFragment != null ) {
                    StoryInfoResponse.Data data = storyFragment.getStoryData();
                    if( data != null ) {
                        checkAndEditStory(data.getActivityId(), data);
                    }
                }
                break;
            // Same guards as copy. Instead of opening the editor, it asks the server for 30 copies
            // through checkAndCopyMany.
            case R.id.copy_many:
                if (activityEnded) {
                    ToastUtil.show("活动已结束");
                    return;
                }
                if(storyFragment != null ) {
                    StoryInfoResponse.Data data = storyFragment.getStoryData();
                    if( data != null ) {
                        checkAndCopyMany(data, 30);
                    }
                }
                break;
            // Not blocked by activityEnded. The QR code encodes the story URL built from its share
            // key, with the creator's avatar resolved from the uid and avatar fields.
            case R.id.produce_qr_code: {
                if(storyFragment != null ) {
                    StoryInfoResponse.Data data = storyFragment.getStoryData();
                    if( data != null ) {
                        QrCodeActivity.launch(this, AppConfig.buildStoryQrUrl(data.getSharekey()), getString(R.string.scan_and_gain_lottery),
                                getString(R.string.story_id, data.getSid()), StoryUtils.resolveAvatarUrl(data.getActivityCreatorUid(), data.getActivityCreatorAvatar()));
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Re-read from the activity_ended extra on every intent.
     */
    private boolean activityEnded = false;

    /**
     * Direction comes from the current container height. At or above the menu dimension it
     * animates a fraction from 1 to 0, otherwise from 0 to 1. Each frame sets the height to
     * menuHeight times the fraction; for example, a 120px menu at 0.5 gets 60px.
     */
    private void toggleMenu() {
        if( menuAnimating ) {
            return;
        }
        ValueAnimator valueAnimator;
        final float menuHeight = getResources().getDimension(R.dimen.story_detail_right_menu_height);
        // The cast truncates. A 120.6px dimension is compared as 120, which matches the 120
        // written by the final frame, (int)(120.6 * 1), so a fully opened menu counts as open.
        if( moreContainer.getHeight() >= (int)menuHeight ) {
            valueAnimator = ObjectAnimator.ofFloat(1, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0, 1);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = moreContainer.getLayoutParams();
                lp.height = (int)(menuHeight * current);
                moreContainer.setLayoutParams(lp);
            }
        });
        // This shared listener sets menuAnimating at the start of the animation and clears it at
        // the end.
        valueAnimator.addListener(menuAnimatorListener);
        valueAnimator.start();
    }

    private AnimationStateListener menuAnimatorListener = new AnimationStateListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            menuAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            menuAnimating = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, so the share SDK receives results from
        // screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showShareDialog() {
        if ( storyFragment != null ) {
            FragmentManager fm = getSupportFragmentManager();
            // Any dialog still held under the same tag is removed before a new one is shown under
            // that tag.
            Fragment existentFragment = fm.findFragmentByTag("StoryShareDialog_Tag");
            if ( existentFragment != null ) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(existentFragment);
                transaction.commit();
            }
            StoryInfoResponse.Data data = storyFragment.getStoryData();
            // Nothing is shown until the fragment has loaded its story data.
            if ( data != null ) {
                StoryShareDialog dialog = StoryShareDialog.newInstance(data);
                // Both callbacks are empty, so share results and channel choices cause no action
                // here.
                dialog.setShareCallback(new StoryShareDialog.ShareCallback() {
                    @Override
                    public void onShareResult(int result, int errorCode, ModifyStoryResponse response) {

                    }

                    @Override
                    public void onChannelSelected(int channel) {

                    }
                });
                dialog.show(fm, "StoryShareDialog_Tag");
            }
        }
    }

    /**
     * Fetches the activity detail for the story's activity id, sending the stored user id only
     * when there is one. At 200 or more stories it shows the limit toast; otherwise it calls
     * createStory with num copies. For example, story_num 199 proceeds and 200 stops. An empty
     * activity id returns before any request, and the loading dialog is hidden on both outcomes.
     */
    void checkAndCopyMany(StoryInfoResponse.Data data, int num) {
        String activityId = data.getActivityId();
        if( TextUtils.isEmpty(activityId) ) {
            return;
        }
        HashMap<String, Object> raw = new HashMap<>();
        raw.put("aid", activityId);
        String uid = PlatformPreference.INSTANCE.getUserId();
        if(!TextUtils.isEmpty(uid)) {
            raw.put("uid", uid);
        }
        showLoadingDialog();
        CouponApi.getInstance(this).getActivityDetail(activityId, raw, ActivityDetailResponse.class, (response, integer) -> {
            hideLoadingDialog();
            ActivityDetailResponse.Data data1 = response.getData();
            if( data1.getStory_num() >= 200 ) {
                ToastUtil.show(R.string.poster_total_num_limit);
            } else {
                createStory(data, num);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                hideLoadingDialog();
                ToastUtil.showError(exception);
            }
        });
    }

    /**
     * Builds the create request from the source story: its title, type 1, the copy count, the
     * activity id, and a data array with one JSON object per story fragment. On success it shows a
     * toast and posts 15 on RxBus. The loading dialog is hidden on both paths.
     */
    private void createStory(StoryInfoResponse.Data data, int num) {

        Map<String, Object> params = new HashMap<>();
        params.put("title", data.getTitle());
        params.put("type", 1);
        params.put("num", num);
        params.put("aid", data.getActivityId());
        JSONArray array = new JSONArray();
        ArrayList<StoryInfoResponse.Fragments> fragments = data.getFragments();
        for(StoryInfoResponse.Fragments fr: fragments) {
            JSONObject object = buildFragmentJson(fr.getDescribe(), fr.images);
            array.put(object);
        }
        // Wrapping the array in a second map and merging it only adds the data key to params.
        Map<String, Object> finalParam = new HashMap<>();
        finalParam.put("data", array);

        params.putAll(finalParam);
        showLoadingDialog();
        // The current user id goes in as a separate argument, outside the params map.
        CouponApi.getInstance(this).storyEvoucher(PlatformPreference.INSTANCE.getUserId(), params, StoryCreateResponse.class, new HttpSuccess<StoryCreateResponse>() {
            @Override
            public void onResponse(StoryCreateResponse response, Integer integer) {
                hideLoadingDialog();
                ToastUtil.show("复制成功");
                RxBus.getInstance().post(15);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                ToastUtil.showError(exception);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Produces an images array plus describe, which is left out when empty. For example, two
     * images and no text give {"images":["a","b"]}, and an empty list gives an empty array.
     */
    public JSONObject buildFragmentJson( String describe,  ArrayList<String> images) {
        Map<String, Object> params = new HashMap<>();

        JSONArray array = new JSONArray();
        for( int i=0;i<images.size();i++) {
            array.put(images.get(i));
        }
        params.put("images", array);
        if (!TextUtils.isEmpty(describe)) {
            params.put("describe", describe);
        }
        return new JSONObject(params);
    }

    /**
     * Required by DataCallback. The activity instead reads story data on demand through
     * getStoryData.
     */
    @Override
    public void onStoryDataReady(StoryInfoResponse.Data data) {
    }

    /**
     * Runs the same activity-detail check and 200-story cap as checkAndCopyMany. Under the cap, it
     * opens CreateStoryActivity with the activity id and the story to start from.
     */
    private void checkAndEditStory(String activityId, StoryInfoResponse.Data data) {
        if( TextUtils.isEmpty(activityId) ) {
            return;
        }
        HashMap<String, Object> raw = new HashMap<>();
        raw.put("aid", activityId);
        String uid = PlatformPreference.INSTANCE.getUserId();
        if(!TextUtils.isEmpty(uid)) {
            raw.put("uid", uid);
        }
        showLoadingDialog();
        CouponApi.getInstance(this).getActivityDetail(activityId, raw, ActivityDetailResponse.class, (response, integer) -> {
            hideLoadingDialog();
            ActivityDetailResponse.Data data1 = response.getData();
            if( data1.getStory_num() >= 200 ) {
                ToastUtil.show(R.string.poster_total_num_limit);
            } else {
                CreateStoryActivity.start(this, activityId, data);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                hideLoadingDialog();
                ToastUtil.showError(exception);
            }
        });
    }
}
