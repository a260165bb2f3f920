/*
 * Footer for a load-more list that puts a small spinner and a text label side by side, both built
 * in code by every constructor through checkLoadMore. The base class reports state changes through
 * onStateChanged, which maps states 0 to 5 to a label and shows the spinner only for state 1.
 * emptyHint replaces the default label for state 5. Once initClickListener has run, state 4 shows
 * an empty label.
 */
package com.evvilio.activity.ucoupon.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.evvilio.activity.ucoupon.R;

/**
 * 描述：加载更多的footer视图
 */
public class LoadMoreFooter extends LoadMoreLayout {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set only by initClickListener and never cleared here; when true, getNoMoreText returns an
     * empty string.
     */
    private boolean noMore;
    public SpannableString getEmptyHint() {
        return emptyHint;
    }

    public void setEmptyHint(SpannableString emptyHint) {
        this.emptyHint = emptyHint;
    }

    /**
     * Null until setEmptyHint is called; it is read only when state 5 is entered, so a later
     * change shows on the next state change.
     */
    private SpannableString emptyHint;

    public LoadMoreFooter(Context context) {
        super(context);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        checkLoadMore();
    }

    /**
     * Shared setup that each constructor calls last, after the superclass has been initialized.
     */
    private void checkLoadMore() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // One dp in pixels, truncated by the cast: density 3.0 gives 3 px and padding 6 px, while
        // density 0.75 truncates to 0 and removes the padding.
        int minSize = (int) (1.0f * getContext().getResources().getDisplayMetrics().density);
        int padding = minSize * 2;
        setPadding(0, minSize, 0, padding);
        setMinimumHeight(minSize);

        // In the layout editor preview no children are created, so textView and progressBar stay
        // null; the other methods use them without checks, so they apply only outside edit mode.
        if (!isInEditMode()) {
            textView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textParams);
            textView.setPadding(padding, 0, 0, 0);

            progressBar = new ProgressBar(getContext());
            // At density 2.0 this gives a 32 px square.
            int size = (int) (16 * getContext().getResources().getDisplayMetrics().density); // a 16dp spinner
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            progressBar.setLayoutParams(layoutParams);

            // Added first so the spinner sits left of the label.
            addView(progressBar);
            addView(textView);

            // Starts with the same look as state 0.
            textView.setText(R.string.loadmore_state_normal);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStateChanged(int newState, int oldState) {
        // Any state outside 0 to 5 leaves the label and spinner as they were.
        switch (newState) {
            case 0: // normal
                textView.setText(R.string.loadmore_state_normal);
                progressBar.setVisibility(View.GONE);
                break;
            case 1: // loading
                textView.setText(R.string.loadmore_state_loading);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2: // ready
                textView.setText(R.string.loadmore_state_ready);
                progressBar.setVisibility(View.GONE);
                break;
            case 3: // failed
                textView.setText(R.string.loadmore_state_fail);
                progressBar.setVisibility(View.GONE);
                break;
            case 4: // no more
                textView.setText(getNoMoreText());
                progressBar.setVisibility(View.GONE);
                break;
            case 5: // empty
                // TextUtils.isEmpty treats null and zero length alike, so an unset or blank hint
                // falls back to the string resource.
                if (!TextUtils.isEmpty(emptyHint)){
                    textView.setText(emptyHint);
                }else {
                    textView.setText(R.string.loadmore_state_empty_reload);
                }

                progressBar.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Text set here lasts only until the next state change rewrites the label.
     */
    public void setTextShow(String text){
        textView.setText(text);
    }
    public  String getNoMoreText(){
        if(noMore){
            return "";
        }
        return   getContext().getString(R.string.loadmore_state_no_more);
    }
    /**
     * Only sets noMore, and nothing here resets it.
     */
    public  void initClickListener(){
        noMore = true;
    }
}
