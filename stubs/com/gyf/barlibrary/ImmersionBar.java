// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served by Maven Central): collects status-bar
// settings for one activity and applies them to its window in init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> bars = new WeakHashMap<>();

    private Activity activity;
    /**
     * The default is an opaque black bar with content laid out below it; in the library the
     * default bar is transparent with content drawn underneath, so a chain that calls neither
     * statusBarColor nor transparentStatusBar looks different here.
     */
    private int statusBarColor = Color.BLACK;
    private boolean transparent;
    private boolean darkFont;
    private float darkFontAlpha;
    private Boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private int keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The one bar of this activity (kept until destroy()). */
    public static ImmersionBar with(Activity activity) {
        synchronized (bars) {
            ImmersionBar bar = bars.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                bars.put(activity, bar);
            }
            return bar;
        }
    }

    /** Dark status-bar icons; alpha darkens the bar colour where dark icons are not available (before API 23). */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        darkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        return statusBarDarkFont(dark, 0f);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        transparent = false;
        return this;
    }

    /** mode: a WindowManager.LayoutParams.SOFT_INPUT_* value applied when enabled. */
    public ImmersionBar keyboardEnable(boolean enable, int mode) {
        keyboardEnable = enable;
        keyboardMode = mode;
        return this;
    }

    /** Content is laid out under a see-through status bar. */
    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        transparent = true;
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor;
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (darkFontAlpha > 0) {
                float k = 1f - darkFontAlpha;
                color = Color.argb(Color.alpha(color) == 0 ? Math.round(255 * darkFontAlpha) : Color.alpha(color),
                        Math.round(Color.red(color) * k), Math.round(Color.green(color) * k), Math.round(Color.blue(color) * k));
            }
        }
        // Only the API 21 status-bar colour is used, which those versions need, whereas the
        // library also handles API 19 and 20 through a translucent bar and a view it adds in place
        // of the bar.
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(ui);
        if (fitsSystemWindows != null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View root = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
            if (root != null) {
                root.setFitsSystemWindows(fitsSystemWindows);
                root.requestApplyInsets();
            }
        }
        // Only the soft-input mode is set; the library also pads the content while the keyboard is
        // open, so fields stay visible under an immersive bar.
        if (keyboardEnable) window.setSoftInputMode(keyboardMode);
    }

    public void destroy() {
        synchronized (bars) {
            bars.remove(activity);
        }
        activity = null;
    }
}
