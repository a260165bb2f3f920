/*
 * Turns story data into displayable strings: relative image and avatar paths become full bucket
 * URLs through the app's OSSHttpService, and a story's title and cover come from its own fields or
 * from its fragments.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.text.TextUtils;

import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.data.StoryFragment;

import java.util.List;

public class StoryUtils {
    public static String resolveImageUrl(String videoHost, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }

        // Values starting with http, which covers https, are kept as they are; anything else is
        // treated as a bucket-relative path under public/ and becomes empty when no OSS service is
        // available.
        if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
            OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
            if (ossHttpService != null) {
                imageUrl = ossHttpService.getBucketUrl(videoHost, "public/", imageUrl);
            } else {
                imageUrl = "";
            }
        }
        return imageUrl;
    }

    public static String resolveAvatarUrl(String videoHost, String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            // Unlike resolveImageUrl, an empty avatar gives null, while a missing OSS service
            // still gives an empty string.
            return null;
        }

        if (!avatar.startsWith("http") && !avatar.startsWith("https")) {
            OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
            if (ossHttpService != null) {
                avatar = ossHttpService.getBucketUrl(videoHost, "avatar/", avatar);
            } else {
                avatar = "";
            }
        }
        return avatar;
    }

    /**
     * Falls back from the story title to the first non-empty fragment description, then to an
     * empty string.
     */
    public static String getStoryTitle(FriendStoryData data) {
        String storyTitle = data.getTitle();
        if (!TextUtils.isEmpty(storyTitle)) {
            return storyTitle;
        }

        List<StoryFragment> fragments = data.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                String describe = fragments.get(i).describe;
                if (!TextUtils.isEmpty(describe)) {
                    return describe;
                }
            }
        }
        return "";
    }

    /**
     * Only the first image of the first fragment is used, resolved with the story's uid passed as
     * the videoHost argument; the result is empty when there is no such image.
     */
    public static String getStoryCoverUrl(FriendStoryData data) {
        String coverUrl = "";
        List<StoryFragment> fragments = data.getFragments();
        if (fragments != null && fragments.size() > 0) {
            List<String> images = fragments.get(0).images;
            if (images != null && images.size() > 0) {
                coverUrl = images.get(0);
            }
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            coverUrl = resolveImageUrl(data.getUid(), coverUrl);
        }
        return coverUrl;
    }
}
