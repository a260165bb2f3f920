/*
 * Static helpers for several jobs: date parsing and formatting with fixed patterns, package
 * version lookup, an external storage check, and a chain that turns a picked image into a small
 * upright Bitmap. For images, getBitmapFromIntent resolves the Intent's Uri to a File with
 * uriToFile and decodes it downsampled through loadSampledBitmap, which re-encodes it with
 * compressBitmap. It then reads the EXIF orientation with readExifRotation and applies it with
 * rotateBitmap. Only constants are shared; each SimpleDateFormat is created per call.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * yyyy 年对应的英文格式
     */
    public static final String ENGLISH_DATE_FORMAT = "yyyy MMM d'th'";
    /**
     * MM月dd日 HH:mm
     */
    public static final String MONTH_DAY_TIME_FORMAT = "MM月dd日 HH:mm";
    /**
     * a hh:mm
     */
    public static final String TIME_FORMAT = "a hh:mm";
    /**
     * MM月dd日
     */
    public static final String MONTH_DAY_FORMAT = "MM月dd日";
    /**
     * yyyy年MM月dd日
     */
    public static final String DATE_FORMAT_CN = "yyyy年MM月dd日";

    /**
     * Date parser
     *
     * @param strDate date
     * @param format  date format
     * @return millis
     */
    public static String parseDateToMillis(String strDate, String format)
            throws ParseException {
        // Uses the default locale and time zone and returns epoch milliseconds as a decimal
        // string. Text whose start does not match the pattern throws ParseException, and trailing
        // extra text is ignored.
        Date date = new SimpleDateFormat(format).parse(strDate);
        return String.valueOf(date.getTime());
    }

    /**
     * Get the date string
     *
     * @param date
     * @param fmt
     */
    public static String formatDate(long date, String fmt) {
        // Locale.CHINA makes locale text, such as the AM/PM marker of TIME_FORMAT, come out in
        // Chinese; the time zone is still the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        String dateStr = sdf.format(new Date(date));
        return dateStr;
    }

    /**
     * Get the date string, English format!
     *
     * @param date
     */
    public static String formatDateEnglish(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(ENGLISH_DATE_FORMAT,
                Locale.ENGLISH);
        String dateStr = sdf.format(new Date(date));
        return dateStr;
    }

    /**
     * Returns the "day of month" in Calendar
     *
     * @param date
     */
    public static int getDayOfMonth(long date) {
        // This and getMonth read the field in the device's default time zone, so the same instant
        // can give a different day on a device in another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the "month" in Calendar(from 1 to 12)
     *
     * @param date
     */
    public static int getMonth(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
        return calendar.get(Calendar.MONTH) + 1;
    }


    /**
     * Check external storage state
     * <p>
     * mounted<br>
     * unmounted<br>
     * shared<br>
     * media_bad_removal<br>
     * removal<br>
     * nofs<br>
     * mounted_ro
     *
     * @return true if SD Card is usable
     */
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only mounts and the other states listed above
        // return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Get application version name
     *
     * @param context
     * @return version name
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * Get application version code
     *
     * @param context
     * @return version code
     */
    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    private static final long MAX_FILE_SIZE = 1024 * 1024 * 10;

    public static String getFilePathFromUri(Context context,
                                            Uri originalUri) {
        if (originalUri == null) {
            return null;
        }

        String scheme = originalUri.getScheme();
        String path = null;
        // A Uri with no scheme is treated as a bare file path.
        if (scheme == null) {
            path = originalUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = originalUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content Uris the path comes from the media DATA column. It stays null if the
            // query returns no cursor, has no rows, or lacks that column, and any other scheme
            // also yields null.
            final String[] projection = {
                    MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = context.getContentResolver().query(originalUri, projection,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA);
                    if (column_index > -1) {
                        path = cursor.getString(column_index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    public static String getNullString() {
        return null;
    }

    /**
     * 加载合适大小的bitmap
     *
     * @param context
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap loadSampledBitmap(Activity context, Uri uri)
            throws FileNotFoundException, IOException {
        InputStream input = null;
        Bitmap bitmap = null;
        input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();
        // The first pass only reads the image size, without allocating pixels.
        optsDecode.inJustDecodeBounds = true;
        optsDecode.inDither = true;
        optsDecode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, optsDecode);
        // Decoding consumes the stream, so it is closed here and reopened for the real decode
        // below.
        input.close();
        int iOrignW = optsDecode.outWidth;
        int iOrignH = optsDecode.outHeight;

        // BitmapFactory leaves -1 in the size fields when it cannot decode the data, so non-image
        // input gives null.
        if (iOrignW == -1 || iOrignH == -1) {
            return null;
        }

        int iScaleX = 1;
        // Landscape images wider than 480 px are scaled by width and portrait images taller than
        // 800 px by height, truncated. For example, 1920x1080 gives 1920/480 = 4 and 1080x2400
        // gives 2400/800 = 3. Square images match neither branch and keep 1.
        if (iOrignW > iOrignH && iOrignW > 480) {
            iScaleX = (int) ((float) iOrignW / 480.0f);
        } else if (iOrignW < iOrignH && iOrignH > 800) {
            iScaleX = (int) ((float) iOrignH / 800.0f);
        }
        iScaleX = (iScaleX <= 0) ? 1 : iScaleX;

        BitmapFactory.Options optsTrue = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two, so a factor of 3 decodes at half
        // size.
        optsTrue.inSampleSize = iScaleX;
        optsTrue.inDither = true;
        optsTrue.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(input, null, optsTrue);
        input.close();
        return CommonUtil.compressBitmap(bitmap);
    }

    /**
     * 将bitmap按压缩质量压缩到100kb以内
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // The 100 KB limit applies to the encoded JPEG bytes. The returned Bitmap is decoded from
        // them, so it keeps the input's dimensions but carries JPEG artifacts and no transparency.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 参数100表示不压缩，把未压缩的数据放入bos中
        int offset = 0;
        // Because of integer division, the loop runs only from 101 * 1024 = 103424 bytes up. Its
        // first pass re-encodes at quality 100 again, then 90, 80 and so on.
        while (bos.toByteArray().length / 1024 > 100) { // 图片大于100kb压缩
            bos.reset();// 清空bos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - offset, bos);// 按当前质量压缩,并把压缩的数据存放到bos中
            offset += 10;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        return BitmapFactory.decodeStream(bis, null, null);
    }

    public static Bitmap getBitmapFromIntent(Activity activity, Intent data) {
        File file = null;
        if (data != null && data.getData() != null) {
            file = CommonUtil.uriToFile(activity, data.getData());
        }
        Bitmap userPhoto1 = null;
        try {
            // The File is turned back into a file Uri so loadSampledBitmap can open it twice
            // through the content resolver. An IOException is only logged and leaves the bitmap
            // null.
            userPhoto1 = CommonUtil.loadSampledBitmap(activity,
                    Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // BitmapFactory ignores EXIF orientation, so it is read from the file and applied
        // afterwards.
        final int rotation = CommonUtil.readExifRotation(file.getAbsolutePath());
        userPhoto1 = CommonUtil.rotateBitmap(userPhoto1, rotation);
        return userPhoto1 == null ? null : userPhoto1;
    }

    public static File uriToFile(Context context, Uri uri) {
        if (uri.getScheme().toString().compareTo("content") == 0) {
            //content://开头的uri
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//取出文件路径
                cursor.close();
                if (filePath != null) {
                    return new File(filePath);
                }
            }
        } else if (uri.getScheme().toString().compareTo("file") == 0) {
            return new File(uri.toString().replace("file://", ""));
        }
        return null;
    }

    public static int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations map to degrees. Normal, mirrored or transposed
            // orientations and a missing tag give 0, as does an IOException while reading.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap result = null;
        try {
            // With filtering on, the rotated copy is smoothed; if memory runs out, the original
            // bitmap is returned unrotated.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (result == null)
            result = bitmap;
        // createBitmap can return the source itself, for example at 0 degrees on an immutable
        // bitmap, so the source is recycled only when a distinct copy was made.
        if (bitmap != result)
            bitmap.recycle();
        return result;
    }
}
