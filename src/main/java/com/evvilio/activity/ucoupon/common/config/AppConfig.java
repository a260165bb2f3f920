package com.evvilio.activity.ucoupon.common.config;

import android.content.Context;
import android.os.Environment;

import com.evvilio.network.ApiConstants;

import java.io.File;

/**
 * Where the app keeps its files, and the addresses of the server's public pages that its QR codes
 * and shares carry (on the www host). Build constants are com.evvilio.config.AppConfig.
 */
public final class AppConfig {

    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ucoupon/";

    /**
     * Pictures taken while writing a story.
     */
    public static final String STORY_TEMP_PATH = ROOT_DIR + "story_temp/";

    private static final String TICKET_PAGE = ApiConstants.WWW_HOST_URL + "/ticket?";

    private AppConfig() {
    }

    /**
     * Saved and downloaded pictures.
     */
    public static String getImageDir() {
        return ROOT_DIR + "image/";
    }

    public static String getCameraDir() {
        return ROOT_DIR + "camera/";
    }

    /**
     * Downloaded audio, in the app's own external files.
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : new File(context.getFilesDir(), "download")).getAbsolutePath();
    }

    public static String buildStoryQrUrl(String sharekey) {
        return ApiConstants.WWW_HOST_URL + "/story?sharekey=" + sharekey;
    }

    public static String buildCouponDistributeQrUrl(String sharekey) {
        return ApiConstants.WWW_HOST_URL + "/coupon?sharekey=" + sharekey;
    }

    public static String buildMemberCardQrUrl(String sharekey) {
        return ApiConstants.WWW_HOST_URL + "/card?sharekey=" + sharekey;
    }

    /**
     * The ticket page a customer shows to be scanned: the holder's uid and the ticket (prize) id.
     */
    public static String buildLotteryTicketQrUrl(String uid, String tid) {
        return TICKET_PAGE + "uid=" + uid + "&tid=" + tid;
    }

    /**
     * True for what buildLotteryTicketQrUrl builds.
     */
    public static boolean isLotteryTicketUrl(String url) {
        return url != null && url.startsWith(TICKET_PAGE);
    }
}
