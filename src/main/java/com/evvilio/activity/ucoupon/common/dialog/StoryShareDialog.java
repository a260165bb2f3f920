/*
 * Offers WeChat and Moments sharing for one story in a frameless dialog. newInstance copies the
 * story's fields into the arguments, and onCreate reads them back into fields. A channel click
 * stores the channel and then takes one of two paths. It either shares a web link built from
 * shareKey through the Umeng ShareAction, or, when shareKey is empty or useShareLink is false,
 * passes the channel to ShareCallback.onChannelSelected so the host can later call
 * shareToSelectedChannel. The share listener maps platform results to the callback's codes with a
 * null response and dismisses on error and cancel but not on success; onDestroy releases the share
 * API.
 */
package com.evvilio.activity.ucoupon.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.network.response.ModifyStoryResponse;
import com.evvilio.network.response.StoryInfoResponse;

/**
 * 绘本分享弹出上拉框
 */
public class StoryShareDialog extends DialogFragment implements View.OnClickListener {

    private static final String LOG_TAG = "StoryShareDialog";

    public static final String FRAGMENT_TAG = "StoryShareDialog_Tag";

    /**
     * These channel codes are the values passed to ShareCallback; TYPE_DEFAULT means no channel
     * was picked.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WECHAT_CIRCLE = 2;

    /**
     * Result codes for ShareCallback.onShareResult.
     */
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
    /**
     * Set by a channel click and read by shareToSelectedChannel; it stays TYPE_DEFAULT (0) until
     * the first click.
     */
    private int shareChannel;

    /**
     * With the default true, a non-empty shareKey makes a click share at once; false always routes
     * the click to the callback.
     */
    private boolean useShareLink = true;

    public static StoryShareDialog newInstance(StoryInfoResponse.Data storyItem) {
        StoryShareDialog fragment = new StoryShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("story_uid", storyItem.getUid());
        bundle.putString("story_sid", storyItem.getSid());
        bundle.putString("story_title", storyItem.getTitle());
        bundle.putString("story_splash", storyItem.getSplash());
        bundle.putInt("story_type", storyItem.getType());
        bundle.putString("story_shareKey", storyItem.getSharekey());
        Log.d(LOG_TAG, " type" + storyItem.getType() + ", story_shareKey=" + storyItem.getSharekey());
        // Only the first fragment's description is used; with no fragments the key is absent,
        // onCreate leaves storyDescription null, and the shared page gets no description.
        if (storyItem.getFragments() != null && storyItem.getFragments().size() > 0) {
            bundle.putString("story_description", storyItem.getFragments().get(0).getDescribe());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any other channel value, such as TYPE_DEFAULT before a click, makes this do nothing.
     */
    public void shareToSelectedChannel() {
        if (shareChannel == TYPE_WECHAT) {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        } else if (shareChannel == TYPE_WECHAT_CIRCLE) {
            shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * With no arguments, onCreate leaves every story field null and storyType at its default, so
     * channel clicks go to the callback because shareKey is empty.
     */
    public static StoryShareDialog newBlankInstance() {
        return new StoryShareDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_alert_style);
        Bundle bundle = getArguments();
        if (bundle != null) {
            storyUid = bundle.getString("story_uid");
            storySid = bundle.getString("story_sid");
            storyTitle = bundle.getString("story_title");
            storySplash = bundle.getString("story_splash");
            storyDescription = bundle.getString("story_description");
            // A missing type reads as TYPE_DEFAULT.
            storyType = bundle.getInt("story_type", TYPE_DEFAULT);
            shareKey = bundle.getString("story_shareKey");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_story_detail_share_dialog, container, false);
        // All three buttons route to onClick, which dispatches on the view id.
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
                // Example: shareKey "abc" with useShareLink true shares straight to Moments, while
                // an empty or null shareKey reports channel 2 to the callback instead.
                if (!TextUtils.isEmpty(shareKey)) {
                    if (useShareLink) {
                        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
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
                        shareToPlatform(SHARE_MEDIA.WEIXIN);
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
            // Cancel only dismisses; the callback hears nothing.
            case R.id.story_share_cancel_btn:
                dismiss();
                break;
        }
    }

    private void shareToPlatform(SHARE_MEDIA platform) {
        String url = AppConfig.buildStoryQrUrl(shareKey);
        Log.d("StoryShareDialog", "shareUrl: " + url);
        UMWeb web = new UMWeb(url);

        if (!TextUtils.isEmpty(storyTitle)) {
            web.setTitle(storyTitle);
        }
        // The thumbnail URL comes from the OSS service using the story uid, the "public/" prefix
        // and the splash name; when the result is empty, no thumbnail is set.
        String splashUrl = App.getInstance().getOssHttpService().getBucketUrl(storyUid, "public/", storySplash);
        if (!TextUtils.isEmpty(splashUrl)) {
            UMImage img =
                    new UMImage(getActivity(), splashUrl);
            web.setThumb(img);
        }
        if (!TextUtils.isEmpty(storyDescription)) {
            web.setDescription(storyDescription);
        }

        // The share runs against the hosting activity and reports to shareListener.
        new ShareAction(getActivity()).
                setPlatform(platform).
                withMedia(web).
                setCallback(shareListener).share();
    }

    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d(LOG_TAG, "onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(LOG_TAG, "platform" + platform);
            if (shareCallback != null) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    shareCallback.onShareResult(TYPE_WECHAT, STATUS_SUCCESS, null);
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareCallback.onShareResult(TYPE_WECHAT_CIRCLE, STATUS_SUCCESS, null);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable is skipped in the log, but the error code is still reported.
            if (t != null) {
                Log.d(LOG_TAG, "throw:" + t.getMessage());
            }
            if (shareCallback != null) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    shareCallback.onShareResult(TYPE_WECHAT, STATUS_ERROR, null);
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareCallback.onShareResult(TYPE_WECHAT_CIRCLE, STATUS_ERROR, null);
                }
            }
            // After an error the callback gets STATUS_ERROR before dismiss() is called.
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share closes the dialog without calling the callback.
            dismiss();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy");
        // Releases the UMShareAPI instance obtained for getContext().
        UMShareAPI.get(getContext()).release();
    }

    /**
     * Must be set on each instance; it is not part of the arguments or the saved state.
     */
    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    private void notifyHostStart() {
        // The loading dialog is shown only when the host is a BaseActivity; any other host is left
        // alone.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    private void notifyHostEnd() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
    }

    /**
     * Implemented by the host: onChannelSelected is used when the dialog does not share by itself,
     * and onShareResult receives the outcome of a share that the dialog started.
     */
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
