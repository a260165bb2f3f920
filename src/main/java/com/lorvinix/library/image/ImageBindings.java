package com.lorvinix.library.image;

import android.databinding.BindingAdapter;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.widget.ImageView;

import com.e.a.e.b.c_2;
import com.e.a.e.d.c.b_2;
import com.e.a.f_2;
import com.e.a.i.b.m;
import com.e.a.l;
import com.lorvinix.library.DefaultValues;

import java.io.File;

public final class ImageBindings {

    /**
     * Since requireAll is false, missing attributes arrive as null, 0 or false.
     */
    @BindingAdapter(value = {"uri", "placeholderImageRes", "request_width", "request_height", "onSuccessCommand", "onFailureCommand", "centerCrop"},
            requireAll = false)
    public static void loadImage(ImageView imageView, String uri, @DrawableRes int defaultImage, int requestWidth, int requestHeight, boolean centerCrop, final b.a.f.a_2 success, final b.a.f.a_2 failure) {
        f_2<String> request = l.c(imageView.getContext())
                .a(uri)
                .a(c_2.RESULT)
                .e()
                .a(new com.e.a.i.f_2<String, b_2>() {
                    @Override
                    public boolean a(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                        // Logged with the tag "loadImage" before the failure command runs.
                        Log.w("loadImage", e);
                        if (failure != null) {
                            try {
                                failure.a();
                            } catch (Exception ex) {
                                com.g.a.a.a.a.a.a_2.b(ex);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean a(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (success != null) {
                            try {
                                success.a();
                            } catch (Exception ex) {
                                com.g.a.a.a.a.a.a_2.b(ex);
                            }
                        }
                        return false;
                    }
                });
        if (!centerCrop) {
            request.c();
        }
        // A resource id of 0 means no placeholder attribute was given, so none is applied.
        if (defaultImage > DefaultValues.ZERO) {
            request.c(defaultImage);
            request.e(defaultImage);
        }
        // A size is applied only when both sides are positive. For example, width 200 with height
        // 0 applies no size.
        if (requestWidth > DefaultValues.ZERO && requestHeight > DefaultValues.ZERO) {
            request.e(requestWidth, requestHeight);
        }
        request.a(imageView);
    }

    @BindingAdapter(value = {"file", "placeholderImageRes", "request_width", "request_height", "centerCrop"},
            requireAll = false)
    public static void loadImageFile(ImageView imageView, File file, @DrawableRes int defaultImage, int requestWidth, int requestHeight, boolean centerCrop) {
        f_2<File> request = l.c(imageView.getContext())
                .a(file)
                .a(c_2.RESULT)
                .e();

        // Same steps as loadImage, but with no success or failure callbacks.
        if (!centerCrop) {
            request.c();
        }
        if (defaultImage > DefaultValues.ZERO) {
            request.c(defaultImage);
            request.e(defaultImage);
        }
        if (requestWidth > DefaultValues.ZERO && requestHeight > DefaultValues.ZERO) {
            request.e(requestWidth, requestHeight);
        }
        request.a(imageView);
    }
}
