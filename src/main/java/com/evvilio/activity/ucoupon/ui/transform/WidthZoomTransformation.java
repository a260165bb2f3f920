/*
 * Picasso transformation that resizes a bitmap to a fixed width and scales its height by the same
 * factor.
 */
package com.evvilio.activity.ucoupon.ui.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 *按照一定的宽度 对bitmap进行缩放
 */
public class WidthZoomTransformation implements Transformation {
    int width;

    public WidthZoomTransformation(int width) {
        this.width = width;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Null or zero-sized bitmaps come back unchanged, which also avoids dividing by a zero
        // width.
        if (source == null) return source;
        if (source.getWidth() == 0 || source.getHeight() == 0) return source;

        double ratio = (double) source.getHeight() / source.getWidth();


        // Example: width 150 with a 1200×600 source gives ratio 0.5 and a 150×75 result, with
        // filtering off.
        Bitmap zoomBitmap = Bitmap.createScaledBitmap(source,width, (int) (width * ratio),false);
        if(zoomBitmap!=source){
            source.recycle();
        }

        return zoomBitmap;
    }

    @Override
    public String key() {
        // The width is part of the key, so Picasso caches each target width separately.
        return "WidthZoomTransformation" + width;
    }
}
