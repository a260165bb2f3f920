package com.evvilio.activity.ucoupon;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100×100 bitmap whatever the Uri
 * holds, so a cropped avatar or background would upload blank. As on Android, the content that the Uri
 * names is decoded. Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreBitmapShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
