// Stand-in for kevin crop 1.0.x (com.kevin.crop.UCrop, a uCrop fork; not served by Maven Central). The
// builder starts the target activity for result (REQUEST_CROP) with the inputs as extras; the static
// crop helpers do the work for that activity: decode the source picture, cut the centre to the asked
// aspect ratio, scale it to at most the max size, write it to the output Uri and build the result Intent.
package com.kevin.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String PREFIX = "com.kevin.crop";
    public static final String EXTRA_INPUT_URI = PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = PREFIX + ".OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = PREFIX + ".AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = PREFIX + ".MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = PREFIX + ".MaxSizeY";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = PREFIX + ".ImageHeight";
    public static final String EXTRA_ERROR = PREFIX + ".Error";

    private final Bundle extras = new Bundle();
    private Class<?> targetActivity;

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withTargetActivity(Class<?> activity) {
        targetActivity = activity;
        return this;
    }

    /** The start Intent (aimed at the target activity when one is set). */
    public Intent getIntent(Context context) {
        Intent intent = new Intent().putExtras(extras);
        return targetActivity == null ? intent : intent.setClass(context, targetActivity);
    }

    /** Starts the target activity; its result comes back with request code REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * For the target activity: crops as its start Intent asks, sets the result (RESULT_OK with the
     * output Uri, or RESULT_ERROR with the error) and finishes it.
     */
    public static void cropAndFinish(Activity activity) {
        Intent result = crop(activity, activity.getIntent());
        activity.setResult(getError(result) == null ? Activity.RESULT_OK : RESULT_ERROR, result);
        activity.finish();
    }

    /**
     * Does the crop a UCrop start Intent asks for and returns the result Intent: EXTRA_OUTPUT_URI and the
     * output size on success, EXTRA_ERROR (a Throwable) on failure.
     */
    public static Intent crop(Context context, Intent request) {
        Intent result = new Intent();
        try {
            Uri input = request.getParcelableExtra(EXTRA_INPUT_URI);
            Uri output = request.getParcelableExtra(EXTRA_OUTPUT_URI);
            if (input == null || output == null) throw new IllegalArgumentException("Both input and output Uri must be specified");
            float ratioX = request.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0);
            float ratioY = request.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0);
            int maxW = request.getIntExtra(EXTRA_MAX_SIZE_X, 0);
            int maxH = request.getIntExtra(EXTRA_MAX_SIZE_Y, 0);

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(context, input)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Cannot decode " + input);
            // the largest power-of-two reduction that still leaves at least the max size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (maxW > 0 && maxH > 0 && bounds.outWidth / (opts.inSampleSize * 2) >= maxW
                    && bounds.outHeight / (opts.inSampleSize * 2) >= maxH) {
                opts.inSampleSize *= 2;
            }
            Bitmap source;
            try (InputStream in = open(context, input)) {
                source = BitmapFactory.decodeStream(in, null, opts);
            }
            if (source == null) throw new IOException("Cannot decode " + input);

            int w = source.getWidth(), h = source.getHeight();
            int cw = w, ch = h;
            if (ratioX > 0 && ratioY > 0) {
                if (w * ratioY > h * ratioX) cw = Math.max(1, Math.round(h * ratioX / ratioY));
                else ch = Math.max(1, Math.round(w * ratioY / ratioX));
            }
            float scale = 1f;
            if (maxW > 0 && maxH > 0) scale = Math.min(1f, Math.min(maxW / (float) cw, maxH / (float) ch));
            int ow = Math.max(1, Math.round(cw * scale)), oh = Math.max(1, Math.round(ch * scale));
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            Bitmap scaled = (ow == cw && oh == ch) ? cropped : Bitmap.createScaledBitmap(cropped, ow, oh, true);

            String path = output.getPath();
            Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(new File(path)) : context.getContentResolver().openOutputStream(output)) {
                if (out == null || !scaled.compress(format, 90, out)) throw new IOException("Cannot write " + output);
            }
            if (scaled != cropped) scaled.recycle();
            if (cropped != source) cropped.recycle();
            source.recycle();
            result.putExtra(EXTRA_OUTPUT_URI, output)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, ow)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, oh);
        } catch (Exception e) {
            result.putExtra(EXTRA_ERROR, e);
        }
        return result;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(new File(uri.getPath()));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }
}
