/*
 * Hosts a story editor where each chapter is a StoryCreateFragment and a numbered footer tab
 * switches between them, with a right-hand menu that grows or shrinks in height. The fragments are
 * found again by position through the fragmentTags map, and currentIndex records which chapter is
 * on screen. Publishing checks every chapter, then gathers the local image paths from each
 * fragment and uploads them to OSS. Once every upload has reported success, it builds the changed
 * title and per-page JSON and posts them to CouponApi. The back button and the back key both ask
 * for confirmation when any chapter has unsaved changes.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.AnimationStateListener;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.fragment.StoryCreateFragment;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.StoryCreateResponse;
import com.evvilio.network.response.StoryInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the back, publish and add buttons. Footer tabs use
 * tabClickListener instead, so clicking a tab does not collapse the right menu.
 */
public class CreateStoryActivity extends BaseActivity implements View.OnClickListener {
    public static final String FIRST_IMAGE_PATH_KEY = "KEY_FIRST_IMAGE_PATH";
    /**
     * Sent as the "type" request parameter when publishing from onClick.
     */
    public static final int TYPE_STORY = 1;
    public static final String EXTRA_STORY_DATA = "story_data";
    public static final int MAX_PAGE_COUNT_FIRST = 0;
    public static final int MAX_CHAPTER_COUNT = 4;

    private String TAG = "StoryCreateActivity";
    /**
     * Position of the chapter fragment now on screen. showChapter reads it to find the fragment to
     * hide and to pick the animation direction, and writes the new position after both
     * transactions.
     */
    private int currentIndex = 0;
    /**
     * Maps a chapter position to the tag its fragment was added under. showChapter writes an entry
     * the first time it adds a position, and getChapterFragment reads it. Because the field is
     * static, its entries are shared by every instance of this activity.
     */
    private static Map<Integer, String> fragmentTags = new HashMap<Integer, String>();
    private String activityId;//活动id
    private LinearLayout footLayout;
    /**
     * Existing story passed in by start(). It is handed to every new chapter fragment, so they can
     * fill themselves from it.
     */
    private StoryInfoResponse.Data storyData;
    public static final String EXTRA_ACTIVITY_ID = "aid";
    /** OSS上传：待上传的本地文件路径 -> 目标对象Key */
    private Map<String, String> pendingUploads;
    /** OSS上传完成后：本地文件路径 -> 上传结果 */
    private Map<String, String> uploadedUrls;
    /**
     * Collapsed when its height is 0. onClick uses a non-zero height to close it before handling
     * any button.
     */
    private View rightMenuLayout;

    /**
     * Each extra is added only when present, so initData reads null for a missing activity id or
     * story.
     */
    public static void start(Context ctx, String activityId, StoryInfoResponse.Data storyData) {
        Intent intent = new Intent(ctx, CreateStoryActivity.class);
        if (!TextUtils.isEmpty(activityId)) {
            intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        }
        if (storyData != null) {
            intent.putExtra(EXTRA_STORY_DATA, storyData);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_create);
        // initViews must run before initData, because initData adds footer items to footLayout and
        // clicks them.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.story_create_back_btn).setOnClickListener(this);
        TextView addBtn = findViewById(R.id.activity_tory_create_foot_layout_add);
        addBtn.setOnClickListener(this);
        footLayout = findViewById(R.id.story_create_foot_layout_parent);
        rightMenuLayout = findViewById(R.id.story_create_ll_rightMenu);
        findViewById(R.id.publish).setOnClickListener(this);//发布
    }

    /**
     * Rebuilds the chapters of an existing story, or opens one empty chapter. For example, with 3
     * fragments in storyData it adds tabs 0 to 2 and shows each chapter in turn. Each one is
     * hidden when count is more than 1, leaving currentIndex at 2. Clicking tab 0 then shows
     * chapter 0 through tabClickListener. The upload maps are created last, because only the
     * publish path uses them.
     */
    private void initData() {
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        storyData = (StoryInfoResponse.Data) getIntent().getSerializableExtra(EXTRA_STORY_DATA);
        if (null != storyData) {
            if (TextUtils.isEmpty(activityId)) {
                // With no id in the intent, the activity id falls back to the one stored in the
                // story.
                activityId = storyData.getActivityId();
            }
            storyData.setSplash(null);
            ArrayList<StoryInfoResponse.Fragments> fragments = storyData.getFragments();
            if (null != fragments && !fragments.isEmpty()) {
                //根据返回的fragments初始化底部导航项以及展示章节
                int count = fragments.size();//展示的页数
                for (int i = 0; i < count; i++) {
                    addFootItem(i);
                    Fragment currentFragment = showChapter(i);
                    if (count != 1) {
                        // Each freshly shown chapter is hidden right away, so that only the tab
                        // click below decides which chapter is visible.
                        getSupportFragmentManager().beginTransaction().hide(currentFragment).commit();
                    }
                }
                // Runs the queued add and hide transactions before the click, so the fragment for
                // tab 0 can already be found by its tag.
                getSupportFragmentManager().executePendingTransactions();
                // With a single fragment, currentIndex is already 0, so this click changes nothing
                // and chapter 0 stays visible.
                footLayout.getChildAt(0).performClick();
            } else {
                addFootItem(currentIndex);//添加第一个page的item
                showChapter(currentIndex);
            }
        } else {
            addFootItem(currentIndex);//添加第一个page的item
            showChapter(currentIndex);
        }
        pendingUploads = new ConcurrentHashMap<>();
        uploadedUrls = new ConcurrentHashMap<>();
    }

    @Override
    public void onClick(View v) {
        // Any button press first closes an open right menu, then the button's own action runs.
        if (rightMenuLayout.getHeight() > 0) {
            animateRightMenu();
        }
        switch (v.getId()) {
            case R.id.story_create_back_btn:
                handleBack();
                break;
            case R.id.story_create_tv_contribute:
            case R.id.publish:
                // Every chapter must pass canSubmit before the image check and the upload in
                // checkAndPublish run.
                if (validateChapters(footLayout.getChildCount())) {
                    checkAndPublish(TYPE_STORY);
                }
                break;
            case R.id.activity_tory_create_foot_layout_add:
                addChapter();
                break;
        }
    }

    /**
     * 校验图片，收集所有待上传图片，上传到OSS后提交接口
     */
    private void checkAndPublish(int type) {
        // The footer child count is the number of chapters, since one tab is added per chapter.
        int childCount = footLayout.getChildCount();
        // 校验：是否至少使用了一张图片
        if (!hasAnyPicture()) {
            ToastUtil.show(R.string.please_add_story_content_pic_necessary);
            return;
        }
        //收集所有待上传图片路径
        pendingUploads.clear();
        // Both maps are emptied, so a new publish attempt does not inherit paths or results from
        // an earlier or failed one.
        uploadedUrls.clear();
        for (int i = 0; i < childCount; i++) {
            Fragment f = getChapterFragment(i);
            if (f == null || !(f instanceof StoryCreateFragment)) continue;
            StoryCreateFragment cf = (StoryCreateFragment) f;
            List<String> paths = cf.getPendingUploadPaths();
            if (null != paths && !paths.isEmpty()) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // Each path gets a new random object key. If the same path appears in two
                        // chapters, the map keeps one entry for it, holding the key from the last
                        // put.
                        String ossKey = generateOssFileName(path);
                        pendingUploads.put(path, ossKey);
                    }
                }
            }
        }

        // With nothing to upload, the submit runs at once with a null result map. Otherwise it
        // runs from the last upload success callback.
        if (pendingUploads.isEmpty()) {
            // 没有图片需要上传，直接提交文字参数
            collectAndSubmit(type, null);
        } else {
            // 先上传图片到OSS，再提交
            uploadImages(type);
        }
    }

    /**
     * 收集所有变化数据，组装最终提交参数并调用接口
     */
    private void collectAndSubmit(int type, Map<String, String> uploadedUrls) {
        // 1. 收集标题参数（只有标题变化时才传）
        Map<String, Object> titleParam = null;
        // Title parameters come only from chapter 0, the fragment created with the true flag in
        // showChapter.
        Fragment page0 = getChapterFragment(0);
        if (page0 instanceof StoryCreateFragment) {
            StoryCreateFragment cf = (StoryCreateFragment) page0;
            if (cf.isTitleChanged()) {
                titleParam = cf.buildTitleParams();
            }
        }

        // 2. 收集每页的step参数（只传有变化的页）
        JSONArray stepDataArray = new JSONArray();
        int childCount = footLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Fragment f = getChapterFragment(i);
            if (f == null || !(f instanceof StoryCreateFragment)) continue;
            StoryCreateFragment cf = (StoryCreateFragment) f;
            // Only pages reporting changes get the upload results and add JSON. Here uploadedUrls
            // may be null when no images were uploaded.
            if (cf.isParamsChanged()) {
                cf.applyUploadedPaths(uploadedUrls);
                JSONObject json = cf.buildSubmitJson();
                if (json != null) {
                    stepDataArray.put(json);
                }
            }
        }

        // 3. 组装最终参数并提交
        if (stepDataArray.length() > 0) {
            // Reached only when at least one page produced JSON. If no page changed, the method
            // returns without submitting or showing any message.
            Map<String, Object> finalParams = new HashMap<>();
            // All changed pages travel together as one JSONArray under the "data" key.
            finalParams.put("data", stepDataArray);
            submitStory(titleParam, finalParams, type, 1);
        }
    }

    /**
     * 提交故事到后台
     */
    public void submitStory(Map<String, Object> titleParam, Map<String, Object> dataParam, int type, int num) {
        // Title keys go in first and data second. type, num and aid are put last, so they replace
        // any keys with those names from the two maps.
        Map<String, Object> params = new HashMap<>();
        // 合并标题变化参数
        if (titleParam != null && !titleParam.isEmpty()) params.putAll(titleParam);

        // 合并 data 参数
        if (dataParam != null && !dataParam.isEmpty()) params.putAll(dataParam);
        params.put("type", type);
        params.put("num", num);
        params.put("aid", activityId);

        // The loading dialog is hidden in both the success and the error callback.
        showLoadingDialog();
        CouponApi.getInstance(this)
                .storyEvoucher(PlatformPreference.INSTANCE.getUserId(), params, StoryCreateResponse.class,
                        new HttpSuccess<StoryCreateResponse>() {
                            @Override
                            public void onResponse(StoryCreateResponse response, Integer reqId) {
                                hideLoadingDialog();
                                ToastUtil.show(R.string.make_complete);
                                // Posts the integer 14 on the RxBus event bus for whatever
                                // subscribers listen for it.
                                RxBus.getInstance().post(14);
                                // The app opens the detail screen for the first returned sid and
                                // closes this activity only when the response has data. Otherwise
                                // the editor stays open after the toast.
                                if (null != response.data && response.data.size() > 0) {
                                    final String sid = String.valueOf(response.data.get(0).getSid());
                                    StoryDetailActivity.startWithIds(CreateStoryActivity.this, PlatformPreference.INSTANCE.getUserId(), sid, false);
                                    finish();
                                }
                            }
                        }, new HttpError() {
                            @Override
                            public void onError(Exception e, Integer reqId) {
                                ToastUtil.showError(e);
                                hideLoadingDialog();
                            }
                        }
                );
    }

    /**
     * 更新底部导航项文字颜色
     */
    private void updateFootSelection(View selectedItem) {
        // Relies on each footer child being a RelativeLayout with its TextView at index 0, as
        // createFootItem builds them. The selected item gets white text and the rest get the muted
        // color.
        if (footLayout != null) {
            for (int i = 0; i < footLayout.getChildCount(); i++) {
                RelativeLayout item = (RelativeLayout) footLayout.getChildAt(i);
                if (selectedItem == item) {
                    TextView textView = (TextView) item.getChildAt(0);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    TextView textView = (TextView) item.getChildAt(0);
                    textView.setTextColor(getResources().getColor(R.color.create_story_btn_text_color));
                }
            }
        }
    }

    /**
     * 底部导航项点击事件
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in createFootItem, read back through toString
            // and parseInt.
            if (v.getTag() != null) {
                int itemIndex = Integer.parseInt(v.getTag().toString());
                // Clicking the tab already shown does nothing, and the text colors stay as they
                // are.
                if (currentIndex != itemIndex) {
                    showChapter(itemIndex);//点击切换
                    updateFootSelection(v);
                }
                Log.d(TAG, "tag:" + itemIndex);
            }
        }
    };

    /**
     * 添加一个章节（点击+号时）
     */
    private synchronized void addChapter() {
        // Runs on the UI thread from onClick, and adds a chapter at the next position, equal to
        // the current number of tabs.
        int itemCount = footLayout.getChildCount();
        // 1. 逐一检查已有章节是否填写完整，不完整则跳转提示
        if (hasIncompleteChapter(itemCount)) return;

        // 2. 章节数已满
        if (itemCount > 4) {
            // With positions starting at 0, a count above 4 means 5 chapters already exist.
            ToastUtil.show("最多添加5个章节!");
            return;
        }
        // 3. 当前索引已等于章节数时不再添加
        if (currentIndex == itemCount) {
            // currentIndex never passes the highest shown position, which is count minus 1, so
            // this check holds only if the two somehow match.
            return;
        }
        // 4. 添加底部导航项 + 显示新章节
        addFootItem(itemCount);
        showChapter(itemCount);
    }

    /**
     * 检查已有章节是否填写完整
     *
     * @return true = 存在未完成的章节
     */
    private boolean hasIncompleteChapter(int itemCount) {
        // Stops at the first chapter with no images. It switches to that chapter by clicking its
        // tab and shows the toast with a 1-based number. For example, missing images at index 1
        // gives "2".
        for (int i = 0; i < itemCount; i++) {
            Fragment fragment = getChapterFragment(i);
            if (fragment != null && fragment instanceof StoryCreateFragment) {
                StoryCreateFragment niceFragment = (StoryCreateFragment) fragment;
                boolean hasImages = niceFragment.hasImages();
                if (!hasImages) {
                    // 跳转到未完成的章节并提示
                    View chapterItem = footLayout.getChildAt(i);
                    chapterItem.performClick();
                    ToastUtil.show(getString(R.string.pls_add_session_content, i + 1));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示指定章节
     */
    private synchronized Fragment showChapter(int position) {
        // Footer pressed and selected states are updated first, for the target position.
        updateFootTags(position);

        // --- 处理旧 Fragment：隐藏 + 退出动画 ---
        Fragment prevFragment = getChapterFragment(currentIndex);
        FragmentTransaction prevTransaction = getSupportFragmentManager().beginTransaction();
        // On the very first call no fragment exists at currentIndex, so nothing is hidden. Moving
        // to a lower position slides left-in/right-out, otherwise right-in/left-out.
        if (prevFragment != null) {
            if (position < currentIndex) {
                // 向前切换：左进右出动画
                prevTransaction.setCustomAnimations(
                        R.anim.fragment_left_in,
                        R.anim.fragment_right_out);
            } else {
                // 向后切换：右进左出动画
                prevTransaction.setCustomAnimations(
                        R.anim.fragment_right_in,
                        R.anim.fragment_left_out);
            }
            prevTransaction.hide(prevFragment).commit();
        }

        // --- 处理新 Fragment：显示 + 进入动画 ---
        Fragment currentFragment = getChapterFragment(position);
        FragmentTransaction currentTransaction = getSupportFragmentManager().beginTransaction();
        // The first visit to a position creates its fragment and records its tag. Later visits
        // only show the fragment that is already there.
        if (currentFragment == null) {
            // 首次显示：添加新 Fragment
            String tag = "StoryCreateFragment_" + position;
            fragmentTags.put(position, tag);
            // Only position 0 passes true to the factory. It is the page collectAndSubmit asks for
            // title changes.
            if (position == 0) {
                currentFragment = StoryCreateFragment.newInstanceFromStory(true, storyData, position);
            } else {
                currentFragment = StoryCreateFragment.newInstanceFromStory(false, storyData, position);
            }
            currentTransaction.add(R.id.story_create_container, currentFragment, tag);
        } else {
            // 已存在：直接显示
            currentTransaction.show(currentFragment);
        }
        // 设置进入动画方向（与退出动画对应）
        if (position < currentIndex) {
            // The entry animation uses the same direction test as the exit, so both fragments
            // slide the same way.
            currentTransaction.setCustomAnimations(
                    R.anim.fragment_left_in,
                    R.anim.fragment_right_out);
        } else {
            currentTransaction.setCustomAnimations(
                    R.anim.fragment_right_in,
                    R.anim.fragment_left_out);
        }
        currentTransaction.commit();

        // Set only after both commits, so the next call hides the fragment shown here.
        currentIndex = position;
        // Returned so that initData can hide each chapter as it creates it.
        return currentFragment;
    }

    /**
     * 更新底部导航项的 pressed/selected 状态
     */
    private void updateFootTags(int position) {
        // Exactly one tab, the one at position, ends up pressed and selected. If position has no
        // tab yet, none is selected.
        if (footLayout.getChildCount() > 0) {
            for (int i = 0; i < footLayout.getChildCount(); i++) {
                View item = footLayout.getChildAt(i);
                if (position == i) {
                    item.setPressed(true);
                    item.setSelected(true);
                } else {
                    item.setPressed(false);
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * 生成OSS文件名
     */
    @NonNull
    private String generateOssFileName(String localPath) {
        // Keeps the suffix from the last dot onward. For example, "/cache/photo.jpg" gives ".jpg",
        // and the result is a random UUID plus ".jpg". The path needs a dot, because lastIndexOf
        // returns -1 without one and substring then throws.
        String fileSuffix = localPath.substring(localPath.lastIndexOf("."), localPath.length());
        String realFileName = UUID.randomUUID().toString() + fileSuffix;
        Log.d(TAG, "uploadData fileNameInOss：" + realFileName);
        return realFileName;
    }

    /**
     * 检查是否有任何页面使用了图片
     */
    private boolean hasAnyPicture() {
        // Returns true as soon as any one chapter has images, whereas hasIncompleteChapter
        // requires images in every chapter.
        int itemCount = footLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            Fragment fragment = getChapterFragment(i);
            if (fragment != null && fragment instanceof StoryCreateFragment) {
                StoryCreateFragment niceFragment = (StoryCreateFragment) fragment;
                if (niceFragment.hasImages()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 逐一校验每个章节内容是否完整
     *
     * @return true = 全部通过
     */
    private boolean validateChapters(int itemCount) {
        // Unlike hasIncompleteChapter, a failing chapter only produces a toast with its 1-based
        // number, and the visible tab does not change.
        for (int i = 0; i < itemCount; i++) {
            Fragment fragment = getChapterFragment(i);
            if (fragment != null && fragment instanceof StoryCreateFragment) {
                StoryCreateFragment niceFragment = (StoryCreateFragment) fragment;
                if (!niceFragment.canSubmit()) {
                    ToastUtil.show(getString(R.string.pls_add_session_content, i + 1));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 添加底部导航项
     */
    private void addFootItem(int postion) {
        if (footLayout != null) {
            // Tabs are wrap-content and centered, each spaced from the previous one by a left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) getResources().getDimension(R.dimen.story_create_foot_layout_image_margin);
            params.gravity = Gravity.CENTER;
            RelativeLayout footItem = createFootItem(postion);
            footLayout.addView(footItem, params);
            // The newly added tab becomes the highlighted one, and all earlier tabs switch to the
            // muted text color.
            updateFootSelection(footItem);
        }
    }

    /**
     * 创建底部导航项View
     */
    private RelativeLayout createFootItem(int postion) {
        RelativeLayout item = new RelativeLayout(this);
        // The tag holds the 0-based position that tabClickListener parses. The label shows
        // position + 1.
        item.setTag(postion);
        item.setFocusable(true);
        item.setClickable(true);
        // All tabs share one listener, which tells them apart by tag.
        item.setOnClickListener(tabClickListener);
        item.setBackgroundResource(R.drawable.story_create_switch_selector);

        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tvValue = new TextView(this);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setText(String.valueOf(postion + 1));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.story_create_foot_page_text_size));
        tvValue.setTextColor(getResources().getColor(R.color.white));

        plp.addRule(RelativeLayout.CENTER_IN_PARENT);
        item.addView(tvValue, plp);
        return item;
    }


    /**
     * 处理返回按钮点击
     */
    private void handleBack() {
        // Scans the chapters only until the first one with changes. If none changed, the activity
        // closes without asking.
        int childCount = footLayout.getChildCount();
        // 逐一检查所有页面是否有参数变化
        boolean hasChanged = false;
        for (int i = 0; i < childCount; i++) {
            Fragment f = getChapterFragment(i);
            if (f == null || !(f instanceof StoryCreateFragment)) continue;
            StoryCreateFragment cf = (StoryCreateFragment) f;
            if (cf.isParamsChanged()) {
                hasChanged = true;
                break;
            }
        }

        if (!hasChanged) {
            finish();
        } else {
            // This local TAG hides the activity's log tag field and names the dialog's fragment
            // tag.
            String TAG = ConfirmDialog.TAG;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Removes any confirm dialog already shown under that tag, so repeated back presses
            // leave only one.
            if (fragment != null) {
                ft.remove(fragment);
                ft.commit();
            }
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.cancel_create_content_text));
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    // A cancelled dialog leaves the editor open.
                    if (confirm) {
                        finish();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * 根据index获取对应的Fragment
     */
    private Fragment getChapterFragment(int index) {
        // Looks up the fragment by the tag recorded for this position in fragmentTags.
        return getSupportFragmentManager().findFragmentByTag(fragmentTags.get(index));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to handleBack, and super is skipped for it, so handleBack alone
        // decides whether the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传所有待上传图片到OSS
     */
    private void uploadImages(int type) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // 以 pendingUploads 的副本作为上传列表：本地路径 -> ossKey
        Map<String, String> filesMap = new HashMap<>(pendingUploads);
        Log.d(TAG, "batchUploadFile: count=" + filesMap.size());
        // 批量上传
        App.getInstance().getOssHttpService().uploadFiles(userId, "public/", filesMap, new OSSHttpService.TransferListener() {
            @Override
            public void onProgress(String objectKey, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String bucketName, String uploadResult, String localPath, int requestType) {
                // localPath 为 filesMap 的 key，上传完成后从待上传列表移除
                if (pendingUploads != null) {
                    // Each success moves its path from pending to done with its result. Both maps
                    // are ConcurrentHashMap, so callbacks arriving on different threads can update
                    // them.
                    pendingUploads.remove(localPath);
                    uploadedUrls.put(localPath, uploadResult);
                    // Only the callback that removes the last pending path triggers the submit.
                    if (pendingUploads.isEmpty()) {
                        Log.d(TAG, "batchUploadFile onSuccess: " + Thread.currentThread().getName());
                        // The upload reports on its own thread; the submit touches the fragments and dialogs.
                        runOnUiThread(() -> collectAndSubmit(type, uploadedUrls));
                    }
                }
            }

            @Override
            public void onFailure(Exception e, int requestType) {
                Log.d(TAG, "batchUploadFile onError: ");
                // A failure shows only a toast. Its path stays pending, so no submit happens for
                // this attempt, and the next publish clears both maps.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("图片上传失败");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temporary images are deleted when the activity is destroyed, after the base class has
        // run its own cleanup.
        clearTempImages();
    }

    private void clearTempImages() {
        // Deletes each file directly inside cache/tempImageFile. The folder itself and anything
        // inside its subfolders are left in place.
        File dir = new File(getCacheDir(), "tempImageFile");
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Set true by menuAnimatorListener when a menu animation starts and back to false when it
     * ends. animateRightMenu returns at once while it is true.
     */
    private boolean isMenuAnimating = false;

    private void animateRightMenu() {
        if (isMenuAnimating)
            return;
        // 属性动画：在0和最大高度之间切换rightMenuLayout的高度
        final float maxHeight = getResources().getDimension(R.dimen.story_create_right_menu_height);
        ValueAnimator mValueAnimator;
        // A fully open menu animates from 1 to 0, and any smaller height animates from 0 to 1.
        // Each frame sets the height to maxHeight times the fraction. For example, with a
        // maxHeight of 200px, a fraction of 0.5 gives 100px.
        if (rightMenuLayout.getHeight() >= (int) maxHeight) {
            mValueAnimator = ObjectAnimator.ofFloat(1f, 0f);
        } else {
            mValueAnimator = ObjectAnimator.ofFloat(0f, 1f);
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams rightMenuParams = rightMenuLayout.getLayoutParams();
                rightMenuParams.height = (int) (maxHeight * percentage);
                rightMenuLayout.setLayoutParams(rightMenuParams);
            }
        });
        // This listener keeps isMenuAnimating true for the whole run, so clicks during the
        // animation do not start another one.
        mValueAnimator.addListener(menuAnimatorListener);
        mValueAnimator.start();
    }

    /**
     * Calls the base listener's start and end handlers first, then updates the guard flag.
     */
    private AnimationStateListener menuAnimatorListener = new AnimationStateListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isMenuAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isMenuAnimating = false;
        }
    };

}
