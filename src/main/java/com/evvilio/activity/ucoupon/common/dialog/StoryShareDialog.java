package com.evvilio.activity.ucoupon.common.dialog;

import android.os.Bundle;
import android.support.annotation.ag;
import android.support.v4.app.l;
import android.support.v4.app.m;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k.a.b_2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.c.d_2;
import com.umeng.socialize.media.k;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.network.response.ModifyStoryResponse;
import com.evvilio.network.response.StoryInfoResponse;

/**
 * 绘本分享弹出上拉框
 */
public class StoryShareDialog extends l implements View.OnClickListener {

    private static final String LOG_TAG = "StoryShareDialog";

    public static final String FRAGMENT_TAG = "StoryShareDialog_Tag";

    /**
     * These values match the type codes documented on ShareCallback.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WECHAT_CIRCLE = 2;

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = 1;

    private int storyType;
    private String storyTitle;
    private String storyUid;
    private String storySplash;
    private String storyDescription;
    private String storySid;
    private String shareKey;
    private ShareCallback shareCallback;
    private int shareChannel;

    /**
     * When true and a share key exists, a button click shares directly. Otherwise the choice goes
     * to ShareCallback.onChannelSelected.
     */
    private boolean useShareLink = true;

    /**
     * Only the first fragment's description is stored. If there are no fragments, storyDescription
     * stays null and no description is attached to the share.
     */
    public static StoryShareDialog newInstance(StoryInfoResponse.Data storyItem) {
        StoryShareDialog fragment = new StoryShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("story_uid", storyItem.getUid());
        bundle.putString("story_sid", storyItem.getSid());
        bundle.putString("story_title", storyItem.getTitle());
        bundle.putString("story_splash", storyItem.getSplash());
        bundle.putInt("story_type", storyItem.getType());
        bundle.putString("story_shareKey", storyItem.getSharekey());
        b_2.b(LOG_TAG, " type" + storyItem.getType() + ", story_shareKey=" + storyItem.getSharekey());
        if (storyItem.getFragments() != null && storyItem.getFragments().size() > 0) {
            bundle.putString("story_description", storyItem.getFragments().get(0).getDescribe());
        }
        fragment.g(bundle);
        return fragment;
    }

    /**
     * Lets the host share after it has handled onChannelSelected. TYPE_DEFAULT and any other value
     * do nothing.
     */
    public void shareToSelectedChannel() {
        if (shareChannel == TYPE_WECHAT) {
            shareToPlatform(d_2.WEIXIN);
        } else if (shareChannel == TYPE_WECHAT_CIRCLE) {
            shareToPlatform(d_2.WEIXIN_CIRCLE);
        }
    }

    /**
     * Carries no arguments, so shareKey stays null and every channel click only reaches
     * onChannelSelected.
     */
    public static StoryShareDialog newBlankInstance() {
        return new StoryShareDialog();
    }

    @Override
    public void b(@ag Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(2, R.style.dialog_alert_style);
        Bundle bundle = p();
        if (bundle != null) {
            storyUid = bundle.getString("story_uid");
            storySid = bundle.getString("story_sid");
            storyTitle = bundle.getString("story_title");
            storySplash = bundle.getString("story_splash");
            storyDescription = bundle.getString("story_description");
            // A missing type falls back to TYPE_DEFAULT (0).
            storyType = bundle.getInt("story_type", TYPE_DEFAULT);
            shareKey = bundle.getString("story_shareKey");
        }
    }

    @ag
    @Override
    public View a(LayoutInflater inflater, @ag ViewGroup container, @ag Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_story_detail_share_dialog, container, false);
        rootView.findViewById(R.id.story_share_wechat_btn).setOnClickListener(this);
        rootView.findViewById(R.id.story_share_moments_btn).setOnClickListener(this);
        rootView.findViewById(R.id.story_share_cancel_btn).setOnClickListener(this);
        return rootView;
    }

    public void setUseShareLink(boolean useShareLink) {
        this.useShareLink = useShareLink;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.story_share_moments_btn:
                shareChannel = TYPE_WECHAT_CIRCLE;
                // A direct share needs both a non-empty shareKey and useShareLink. In every other
                // case the host is only told which channel was chosen, and nothing happens if no
                // callback is set.
                if (!TextUtils.isEmpty(shareKey)) {
                    if (useShareLink) {
                        shareToPlatform(d_2.WEIXIN_CIRCLE);
                    } else {
                        if (shareCallback != null) {
                            shareCallback.onChannelSelected(shareChannel);
                        }
                    }
                } else {
                    if (shareCallback != null) {
                        shareCallback.onChannelSelected(shareChannel);
                    }
                }
                break;
            case R.id.story_share_wechat_btn:
                shareChannel = TYPE_WECHAT;
                if (!TextUtils.isEmpty(shareKey)) {
                    if (useShareLink) {
                        shareToPlatform(d_2.WEIXIN);
                    } else {
                        if (shareCallback != null) {
                            shareCallback.onChannelSelected(shareChannel);
                        }
                    }
                } else {
                    if (shareCallback != null) {
                        shareCallback.onChannelSelected(shareChannel);
                    }
                }
                break;
            case R.id.story_share_cancel_btn:
                c();
                break;
        }
    }

    /**
     * The link is built from shareKey alone. Title, thumbnail and description are attached only
     * when they are non-empty.
     */
    private void shareToPlatform(d_2 platform) {
        String url = AppConfig.buildStoryQrUrl(shareKey);
        b_2.b("StoryShareDialog", "shareUrl: " + url);
        k web = new k(url);

        if (!TextUtils.isEmpty(storyTitle)) {
            web.b(storyTitle);
        }
        // The thumbnail URL is built from storyUid under the "public/" prefix with the splash
        // name; if it comes back empty, no image is attached.
        String splashUrl = App.getInstance().getOssHttpService().getFileUrl(storyUid, "public/", storySplash);
        if (!TextUtils.isEmpty(splashUrl)) {
            com.umeng.socialize.media.h img =
                    new com.umeng.socialize.media.h(v(), splashUrl);
            web.a(img);
        }
        if (!TextUtils.isEmpty(storyDescription)) {
            web.a(storyDescription);
        }

        new ShareAction(v()).
                setPlatform(platform).
                withMedia(web).
                setCallback(shareListener).share();
    }

    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(d_2 platform) {
            b_2.b(LOG_TAG, "onStart");
        }

        // Only WeChat and Moments results are reported to the callback, and the response argument
        // is always null. A successful share leaves the dialog open.
        @Override
        public void onResult(d_2 platform) {
            b_2.b(LOG_TAG, "platform" + platform);
            if (shareCallback != null) {
                if (platform == d_2.WEIXIN) {
                    shareCallback.onShareResult(TYPE_WECHAT, STATUS_SUCCESS, null);
                } else if (platform == d_2.WEIXIN_CIRCLE) {
                    shareCallback.onShareResult(TYPE_WECHAT_CIRCLE, STATUS_SUCCESS, null);
                }
            }
        }

        @Override
        public void onError(d_2 platform, Throwable t) {
            if (t != null) {
                b_2.b(LOG_TAG, "throw:" + t.getMessage());
            }
            if (shareCallback != null) {
                if (platform == d_2.WEIXIN) {
                    shareCallback.onShareResult(TYPE_WECHAT, STATUS_ERROR, null);
                } else if (platform == d_2.WEIXIN_CIRCLE) {
                    shareCallback.onShareResult(TYPE_WECHAT_CIRCLE, STATUS_ERROR, null);
                }
            }
            // After an error the callback gets STATUS_ERROR before c() is called.
            c();
        }

        // A cancelled share is not reported to ShareCallback.
        @Override
        public void onCancel(d_2 platform) {
            c();
        }
    };

    @Override
    public void V() {
        super.V();
        b_2.e(LOG_TAG, "onDestroy");
        // Releases the UMShareAPI instance obtained for t().
        UMShareAPI.get(t()).release();
    }

    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    private void notifyHostStart() {
        m activity = v();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    private void notifyHostEnd() {
        m activity = v();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
    }

    public interface ShareCallback {
        /**
         * 选择分享渠道
         * @param type 0:默认 1:微信 2:朋友圈
         */
        void onChannelSelected(int type);

        /**
         * 分享结果
         * @param shareType 1:微信 2:朋友圈
         * @param resultCode  0:成功 1:错误
         */
        void onShareResult(int shareType, int resultCode, ModifyStoryResponse response);
    }
}
