/*
 * Binding adapters that load an image into an ImageView with Glide, from a string URI or from a
 * File. Each call builds a new request, applies optional fitting, placeholder and size settings,
 * and starts it with into(imageView). The URI variant also attaches a RequestListener that runs
 * success or failure Actions. Attributes not set in the layout arrive as 0, false or null, which
 * the code treats as not requested.
 */
package com.lorvinix.library.image;

import android.databinding.BindingAdapter;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvinix.library.DefaultValues;

import java.io.File;

public final class ImageBindings {

    /**
     * A placeholderImageRes, request_width or request_height of zero or less counts as unset.
     * centerCrop false applies fitCenter.
     */
    @BindingAdapter(value = {"uri", "placeholderImageRes", "request_width", "request_height", "centerCrop", "onSuccessCommand", "onFailureCommand"},
            requireAll = false)
    public static void loadImage(ImageView imageView, String uri, @DrawableRes int defaultImage, int requestWidth, int requestHeight, boolean centerCrop, final io.reactivex.functions.Action success, final io.reactivex.functions.Action failure) {
        // DiskCacheStrategy.RESULT caches the transformed result rather than the source data, and
        // crossFade fades from the placeholder to the loaded image.
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext())
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failure is logged, then the optional failure Action runs; exceptions
                        // it throws are printed and swallowed.
                        Log.w("loadImage", e);
                        if (failure != null) {
                            try {
                                failure.run();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Returning false leaves normal handling to Glide, such as showing the
                        // error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (success != null) {
                            try {
                                success.run();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Returning false lets Glide set the drawable on the target itself; the
                        // success Action runs just before that.
                        return false;
                    }
                });
        // fitCenter is added only when centerCrop is false; a true value adds no transformation
        // here.
        if (!centerCrop) {
            request.fitCenter();
        }
        // One drawable serves as both placeholder and error image. Resource ids are positive, so
        // the default 0 skips both.
        if (defaultImage > DefaultValues.ZERO) {
            request.placeholder(defaultImage);
            request.error(defaultImage);
        }
        // Both dimensions must be positive to override the size. For example, width 200 with
        // height 0 leaves Glide sizing the image from the view.
        if (requestWidth > DefaultValues.ZERO && requestHeight > DefaultValues.ZERO) {
            request.override(requestWidth, requestHeight);
        }
        request.into(imageView);
    }

    @BindingAdapter(value = {"file", "placeholderImageRes", "request_width", "request_height", "centerCrop"},
            requireAll = false)
    public static void loadImageFile(ImageView imageView, File file, @DrawableRes int defaultImage, int requestWidth, int requestHeight, boolean centerCrop) {
        // Uses the same settings as loadImage but has no listener, so no success or failure
        // callbacks run.
        DrawableRequestBuilder<File> request = Glide.with(imageView.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade();

        if (!centerCrop) {
            request.fitCenter();
        }
        if (defaultImage > DefaultValues.ZERO) {
            request.placeholder(defaultImage);
            request.error(defaultImage);
        }
        if (requestWidth > DefaultValues.ZERO && requestHeight > DefaultValues.ZERO) {
            request.override(requestWidth, requestHeight);
        }
        request.into(imageView);
    }
}
