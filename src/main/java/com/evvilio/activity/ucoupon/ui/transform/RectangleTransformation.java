/*
 * Picasso transformation that keeps a bitmap's full width and its top part, cutting the height to
 * three quarters of the width, or keeping the whole height when the image is shorter than that.
 */
package com.evvilio.activity.ucoupon.ui.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 从左上角裁剪,不放大,不拉伸
 * 高度截取为宽度的3/4(不超过原图高度),宽度保持不变
 */
public class RectangleTransformation implements Transformation {

    private static final String TAG = "rectangleImageTransformation";
    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int finalSize = Math.min(width, height);
        int x, y;
        // In a portrait or square image three quarters of the width always fits, e.g. 400×600
        // keeps 400×300.
        if (width <= height) {
            x = (height - finalSize) / 2;
            y = width * 3 / 4;
        } else {
            x = (width - finalSize) / 2;
            int tempHeight = width * 3 / 4;
            // Landscape example: 800×500 gives 600, which is more than 500, so the whole image is
            // kept; 800×700 keeps 800×600.
            if (tempHeight > height) {
                y = height;
            } else {
                y = width * 3 / 4;
            }
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, width, y);
        // createBitmap can return the source itself when nothing is cut, so the source is recycled
        // only when a new bitmap came back.
        if (result != source) { source.recycle();}
        return result;
    }

    @Override
    public String key() {
        return TAG;
    }
}
