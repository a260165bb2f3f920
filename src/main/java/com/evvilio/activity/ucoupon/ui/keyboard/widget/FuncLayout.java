package com.evvilio.activity.ucoupon.ui.keyboard.widget;

/**
 * The function panel of the story keyboard; only its listener is used (StoryDetailFragment).
 */
public final class FuncLayout {
    private FuncLayout() {
    }

    public interface OnFuncListener {
        void onFuncShow(int height);

        void onFuncHide(int height);
    }
}
