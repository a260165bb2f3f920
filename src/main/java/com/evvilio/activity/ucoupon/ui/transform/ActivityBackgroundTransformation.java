/*
 * Picasso transformation that scales a bitmap to the screen width while keeping its aspect ratio,
 * then keeps only the top part so the height is at most three quarters of that width.
 */
package com.evvilio.activity.ucoupon.ui.transform;

import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Transformation;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.util.ScreenUtils;

/**
 * 背景图片压缩剪切，保持宽度为屏幕宽度，高度不超过屏幕宽度的3/4
 */

public class ActivityBackgroundTransformation implements Transformation {
    private static final String TAG="ActivityBgTransformation";
    /**
     * Read once per instance, from the application instance.
     */
    private final int screenWidth=ScreenUtils.getScreenWidth(App.getInstance());
    private final float maxHeight=(float) (screenWidth*0.75);
    @Override
    public Bitmap transform(Bitmap source) {

        int sourceWidth=source.getWidth();
        int sourceHeight=source.getHeight();
        double ratio= sourceWidth*1.0/sourceHeight;
        // Example: on a 1080-wide screen a 500×1000 source has ratio 0.5 and scales to 1080×2160,
        // which is over the 810 maximum, so the top 1080×810 is kept.
        int height= (int) (screenWidth/ratio);

        Log.d("Transformation","transform: ratio="+ratio+", height="+height+", sourceWidth="+sourceWidth+", sourceHeight="+sourceHeight+", maxHeight="+maxHeight);

        Bitmap result = Bitmap.createScaledBitmap(source, screenWidth,height,true);
        // Picasso expects the source to be recycled when a new bitmap is returned; the check keeps
        // the bitmap being returned from being recycled.
        if (result != source) { source.recycle();}

        if(height>maxHeight){
            Bitmap clip = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                    (int)maxHeight);
            if (clip != result) { result.recycle(); }
            return clip;
        }else {
            return result;
        }

    }

    @Override
    public String key() {
        // A constant key, so all instances share one cache key.
        return TAG;
    }
}
