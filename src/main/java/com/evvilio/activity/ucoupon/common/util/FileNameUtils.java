package com.evvilio.activity.ucoupon.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvilio.activity.ucoupon.R;

import java.io.File;
import java.util.UUID;

/**
 * File names for uploads, folders, and telling the gallery about saved files.
 */
public class FileNameUtils {

    /**
     * A unique name with the given extension (".jpg").
     */
    public static String generateFileName(String extension) {
        return UUID.randomUUID().toString() + extension;
    }

    public static void ensureDir(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static void notifyMediaScan(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * A picture download has finished: the gallery is told and the user sees where it is.
     */
    public static void handleDownloadedFile(Activity activity, File file) {
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        notifyMediaScan(activity, file);
        ToastUtil.show(activity.getString(R.string.image_saved_to, file.getAbsolutePath()));
    }
}
