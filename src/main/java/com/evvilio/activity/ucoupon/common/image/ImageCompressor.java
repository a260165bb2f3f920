/*
 * Shrinks a picture in two decodes. The first reads only its bounds to choose a power-of-two
 * sample factor that brings the longer side to at most MAX_SIDE. The second decodes at that
 * factor, and the result is written as a JPEG at QUALITY into outputDir, replacing any file of the
 * same name.
 */
package com.evvilio.activity.ucoupon.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for upload: at most MAX_SIDE pixels on its longer side, saved as a JPEG in the
 * output folder (by default the app's cache).
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private String outputDir;

    public ImageCompressor(Context context) {
        outputDir = context.getCacheDir().getAbsolutePath();
    }

    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // For 4000x3000 the factor goes 1, 2, 4, where 1000 fits. If the bounds can't be read they
        // stay -1, so sample stays 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // photo.png becomes photo.jpg; .tmp, whose dot is at index 0, becomes .tmp.jpg.
        File out = new File(outputDir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
