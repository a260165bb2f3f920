/*
 * Bitmap helpers: conversions between Bitmap, Drawable and byte arrays; scaling; memory-saving
 * decodes; resolving gallery Uris to file paths; saving bitmaps as time-stamped PNG or JPEG files;
 * composing rounded or overlaid bitmaps; and adding thumbnail parameters to remote image URLs. The
 * decoders share a two-pass pattern: a bounds-only decode fills outWidth and outHeight, a sample
 * size is computed from them, then the real decode runs. The save methods name the file from the
 * current time, make sure the directory exists through FileNameUtils, and return the written path
 * or null.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.evvilio.activity.ucoupon.common.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片处理工具类
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private ImageUtils() {
        throw new AssertionError();
    }

	/* bitmap与byte[]转换*****************************************************************start */

    /**
     * Bitmap → byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * byte[] → Bitmap
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null) return null;
        if (bytes.length == 0) return null;

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

	/* bitmap与byte[]转换*****************************************************************end */

    /**
     * Drawable → Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;

        // Expects a BitmapDrawable; any other Drawable subclass fails the cast with
        // ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Bitmap → Drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) return null;

        return new BitmapDrawable(bitmap);
    }

    /**
     * Drawable → byte[]
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        // A null drawable gives null, because each step passes null through.
        return bitmapToBytes(drawableToBitmap(drawable));
    }

    /**
     * byte[] → Drawable
     */
    public static Drawable bytesToDrawable(byte[] bytes) {
        return bitmapToDrawable(bytesToBitmap(bytes));
    }

    /**
     * 缩放bitmap
     *
     * @param src       bitmap
     * @param newWidth  宽度
     * @param newHeight 高度
     * @return 返回缩放后的bitmap
     */
    public static Bitmap scaleBitmapTo(Bitmap src, int newWidth, int newHeight) {
        // The factors are computed as floats, so the target size need not divide the source size;
        // for example, 200x100 to 100x100 gives factors 0.5 and 1.0. src must be non-null, because
        // its size is read before scaleBitmapByFactor checks for null.
        return scaleBitmapByFactor(src, (float) newWidth / src.getWidth(), (float) newHeight / src.getHeight());
    }

    /**
     * 按比例缩放bitmap
     *
     * @param src       bitmap
     * @param factorX  缩放比例X轴方向
     * @param factorY  缩放比例Y轴方向
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmapByFactor(Bitmap src, float factorX, float factorY) {
        if (src == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(factorX, factorY);

        // The filter flag asks for bilinear filtering while scaling; per createBitmap's contract
        // the result may be the same object as src.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

	/* bitmap缩放*****************************************************************start */

    /**
     * 计算压缩大小
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        // 首先只解码图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode allocates no pixels; it only fills outWidth and outHeight for
        // computeSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 计算压缩比例
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

        // 解析成新的bitmap
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Uses the smaller of the two rounded ratios, so the decoded image stays at least about the
     * requested size on one axis. Example: a 2400x3200 source with 480x800 requested gives
     * widthRatio 5 and heightRatio 4, so 4 is used and the decode is about 600x800. The decoder
     * rounds values that are not powers of two down.
     */
    static int computeSampleSize(BitmapFactory.Options options,
                                 int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When both sides already fit, 1 keeps full resolution. A ratio can round to 0 when one
        // side is well under its target, and BitmapFactory treats any value below 1 as 1.
        if (height > reqHeight || width > reqWidth) {

            // 计算压缩比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String path) {
        // 首先只解码图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算压缩比例
        options.inSampleSize = computeSampleSize(options, 480, 800);

        // 解析成新的bitmap
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFileWithRotation(String path) {
        // Read before decoding so the rotation can be applied to the sampled bitmap.
        int orientation = readExifRotation(path);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算压缩比例
        options.inSampleSize = computePowerOfTwoSampleSize(options, -1, 500 * 500);

        // 解析成新的bitmap
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving memory for photos.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // For 90 or 270 degrees the rotated bitmap has its width and height swapped.
        if (orientation != 0) {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            m.setRotate(orientation);
            Bitmap newb = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            // createBitmap can return its source unchanged, so the original is recycled only when
            // a distinct bitmap came back, freeing its pixels early.
            if (newb != bitmap) {
                bitmap.recycle();
            }
            return newb;
        } else {
            return bitmap;
        }
    }

    /**
     * Only the three pure-rotation EXIF values map to degrees; normal, flipped and transposed
     * orientations, and any IOException while reading, give 0.
     */
    public static int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap that will
     * not result in the scaling past the desired dimensions.
     *
     * @param options      Options retrieved by decoding a bitmap with the
     *                     inJustDecode option turned on.
     * @param minSideLength The desired size should be at least this dimension on each side.
     * @param maxNumOfPixels The desired maximum number of pixels. Decoding a bitmap will have
     *                     the option to pre-shrink the content if this parameter is > 0.
     * @return The largest power-of-two divisor for use in downscaling a bitmap that
     * will not result in the scaling past the desired dimensions.
     */
    private static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Compute the initial sample size
        int initialScale = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int powerOfTwoSampleSize;
        // Up to 8, the initial scale is rounded up to the next power of two; above 8, it is
        // rounded up to a multiple of 8. Example: 3 becomes 4, 7 becomes 8, and 12 becomes 16
        // through (12 + 7) / 8 * 8.
        if (initialScale <= 8) {
            powerOfTwoSampleSize = 1;

            while (powerOfTwoSampleSize < initialScale) {
                powerOfTwoSampleSize = powerOfTwoSampleSize << 1;
            }
        } else {
            powerOfTwoSampleSize = (initialScale + 7) / 8 * 8;
        }

        return powerOfTwoSampleSize;
    }

    /**
     * Calculate an initial sample size for use in downscaling a Bitmap.
     *
     * @param options      Options retrieved by decoding a bitmap with the
     *                     inJustDecode option turned on.
     * @param minSideLength The desired size should be at least this dimension on each side.
     * @param maxNumOfPixels The desired maximum number of pixels. Decoding a bitmap will have
     *                     the option to pre-shrink the content if this parameter is > 0.
     * @return The initial scale factor as an int
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest whole factor that brings w*h under maxNumOfPixels. Example: a
        // 4000x3000 image with a 250000 cap gives sqrt(48), about 6.93, so 7;
        // decodeFileWithRotation then rounds that to 8 and decodes about 500x375.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side constraint, the upper bound is a fixed 128.
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // If the pixel cap needs more shrinking than the side length allows, the pixel cap wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both constraints set, upperBound is chosen: the largest factor that still keeps
        // each side at least minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getImagePath(Context context, Uri uri) {
        String imagePath = null;

        // Document Uris need API 19; on older releases, or for Uris that are not documents, the
        // scheme checks below apply instead.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // A media document id has the form type:id, such as image:42, so split[0] is the
                // type and split[1] is the row id for the _id query; types other than image give
                // null.
                String[] split = docId.split(":");
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                Uri media_uri = "image".equals(split[0])
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                        null;
                if (media_uri != null) {
                    imagePath = getDataColumn(context, media_uri, selection, selectionArgs);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }

        // Null when the Uri matches none of these cases or the query finds no row.
        return imagePath;
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the MediaStore DATA column from the first matching row and returns null if the cursor
     * is null or empty. The cursor is closed in finally even when the query or the column lookup
     * throws; getColumnIndexOrThrow throws IllegalArgumentException if the column is absent.
     */
    public static String getDataColumn(Context context, Uri uri, String selection
            , String[] selectionArgs) {
        Cursor cursor = null;
        String result = null;
        final String[] projection = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static Bitmap decodeFileLowMemory(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Caps the decode at about 1080*1080 pixels, using the same rounding as
        // decodeFileWithRotation but with no EXIF rotation.
        options.inSampleSize = computePowerOfTwoSampleSize(options, -1, 1080 * 1080);

        // 解析成新的bitmap
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(path, options);
    }

	/* bitmap缩放*****************************************************************end */

    private static String buildTimestampFileName(String fileSuffix) {
        // Millisecond-resolution name: two saves in the same millisecond get the same name, and
        // the later one replaces the earlier file.
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault());
        return df.format(d) + fileSuffix;
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmapToDir(context, bitmap, AppConfig.getImageDir());
    }

    public static String saveBitmapAsJpeg(Context context, Bitmap bitmap, int quality) {
        return saveJpegToDir(context, bitmap, AppConfig.getImageDir(), quality);
    }

    public static String saveBitmapAndScan(Context context, Bitmap bitmap) {
        // Saves into the camera directory and, only when saving succeeded, has FileNameUtils
        // notify the media scanner so the gallery can list the file.
        String imagePath = saveBitmapToDir(context, bitmap, AppConfig.getCameraDir());
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // 最后通知图库更新
            FileNameUtils.notifyMediaScan(context, file);
        }
        return imagePath;
    }

    /**
     * Writes a PNG named by the current time into cameraDir and returns its path, or null if
     * opening or writing the stream throws IOException.
     */
    public static String saveBitmapToDir(Context context, Bitmap bitmap, String cameraDir) {
        String fileName = buildTimestampFileName(".png");
        FileNameUtils.ensureDir(cameraDir);
        File file = new File(cameraDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file handle even if compress or flush throws.
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as saveBitmapToDir but writes JPEG at the caller's quality, from 0 for the
     * smallest file to 100 for the best image, per Bitmap.compress.
     */
    public static String saveJpegToDir(Context context, Bitmap bitmap, String cameraDir, int quality) {
        String fileName = buildTimestampFileName(".jpeg");
        FileNameUtils.ensureDir(cameraDir);
        File file = new File(cameraDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void saveViewBitmap(View view) {
        // Uses the view's drawing cache as the source bitmap, then saves and scans it through
        // saveBitmapAndScan.
        Bitmap bitmap = view.getDrawingCache();
        saveBitmapAndScan(view.getContext(), bitmap);
    }

    /**
     * Draws topBitmap centred over bgBitmap in a new ARGB_8888 bitmap of the background's size;
     * for example, a 200x100 background and a 50x50 top put the top at (75, 25). A larger top gets
     * negative offsets and is clipped. topBitmap must be non-null.
     */
    public static Bitmap overlayBitmap(Bitmap bgBitmap, Bitmap topBitmap) {
        if (bgBitmap == null) {
            return null;
        }
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();

        int topWidth = topBitmap.getWidth();
        int topHeight = topBitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(bgBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, (bgWidth - topWidth) / 2, (bgHeight - topHeight) / 2, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return newBitmap;
    }

    public static Bitmap toRoundedBitmap(Bitmap bitmap, int newWidth, int newHeight, int cornerRadius, int borderWidth) {
        if (bitmap == null) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The shader matrix stretches the source to exactly newWidth by newHeight, ignoring aspect
        // ratio.
        matrix.setScale(newWidth * 1.0f / srcWidth, newHeight * 1.0f / srcHeight);

        Bitmap roundedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        contentPaint.setShader(shader);

        // Content is inset by borderWidth on every side; for example, 100x100 with border 4 draws
        // content from 4 to 96 on each axis.
        RectF rectF = new RectF(borderWidth, borderWidth, newWidth - borderWidth, newHeight - borderWidth);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, contentPaint);
        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xFFFFFFFF);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the same rect edge, so half of the opaque white border
            // overlaps the content and half lies in the inset.
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
        }

        return roundedBitmap;
    }

    /**
     * Only URLs containing upaiyun get the processing suffix; others come back unchanged. A width
     * of 0 means the full screen width in pixels; otherwise newWidth goes through
     * ScreenUtils.dp2px, as newHeight always does. The result looks like
     * src!/fwfh/WxH/format/webp/quality/65/compress/true/strip/true.
     */
    public static String buildWebpThumbnailUrl(Context context, int newWidth, int newHeight, String srcUrl) {
        // A null or empty srcUrl throws IllegalArgumentException instead of returning a value.
        if (TextUtils.isEmpty(srcUrl)) {
            throw new IllegalArgumentException("[Error]=====Method ImageUtils.getNetWorkImageUrl() called error，Param srcUrl is null or empty=====");
        }
        if (srcUrl.contains("upaiyun")) {
            int useWidth;
            if (newWidth == 0) {
                useWidth = ScreenUtils.getScreenWidth(context);
            } else {
                useWidth = ScreenUtils.dp2px(context, newWidth);
            }
            int useHeight = ScreenUtils.dp2px(context, newHeight);
            String url = new StringBuilder(srcUrl).append("!/fwfh/")
                    .append(useWidth).append("x").append(useHeight)
                    .append("/format/webp/quality/65/compress/true/strip/true").toString();
            return url;
        }
        return srcUrl;
    }

    /**
     * Same as buildWebpThumbnailUrl except that the requested format is jpg.
     */
    public static String buildJpgThumbnailUrl(Context context, int newWidth, int newHeight, String srcUrl) {
        if (TextUtils.isEmpty(srcUrl)) {
            throw new IllegalArgumentException("[Error]=====Method ImageUtils.getNetWorkImageUrl() called error，Param srcUrl is null or empty=====");
        }
        if (srcUrl.contains("upaiyun")) {
            int useWidth;
            if (newWidth == 0) {
                useWidth = ScreenUtils.getScreenWidth(context);
            } else {
                useWidth = ScreenUtils.dp2px(context, newWidth);
            }
            int useHeight = ScreenUtils.dp2px(context, newHeight);
            String url = new StringBuilder(srcUrl).append("!/fwfh/")
                    .append(useWidth).append("x").append(useHeight)
                    .append("/format/jpg/quality/65/compress/true/strip/true").toString();
            return url;
        }
        return srcUrl;
    }
}
