/*
 * Default load-more footer: a centred horizontal row with a 16dp spinner and a label, built in
 * code by its private checkLoadMore and updated from the base class's state changes. The spinner
 * shows only while loading, and each other state sets its own label. The no-more label comes from
 * getNoMoreText, which noMoreHidden can blank. setTextShow overwrites the label directly until the
 * next state change.
 */
package com.lorvinix.library.refreshloadlist.base.defaults;

import android.content.Context;
import android.widget.LinearLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinix.library.R;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;

public class LoadMoreFooter extends LoadMoreLayout {

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * False by default; only initClickListener sets it, and nothing here clears it.
     */
    private boolean noMoreHidden;

    public LoadMoreFooter(Context context) {
        super(context);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkLoadMore();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        checkLoadMore();
    }

    /**
     * Builds the row despite its name; it is private and separate from the base class's load
     * check. It runs after the base constructor has already installed the retry click listener.
     */
    private void checkLoadMore() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // One dp: at density 3 this is 3px, defaultWidth 6px, top padding 3px and bottom padding
        // 6px; the label is shifted right by defaultWidth.
        final int defaultHeight = (int) (density * 1);
        final int defaultWidth = defaultHeight * 2;

        setPadding(0, defaultHeight, 0, defaultHeight * 2);
        setMinimumHeight(defaultHeight);

        // In the layout editor no children are made, so textView and progressBar stay null there.
        if (!isInEditMode()) {
            textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);
            textView.setPadding(defaultWidth, 0, 0, 0);

            progressBar = new ProgressBar(getContext());
            // A 16dp spinner.
            final int spinnerSize = (int) (density * 16);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(spinnerSize, spinnerSize);
            progressBar.setLayoutParams(layoutParams1);

            addView(progressBar);
            addView(textView);

            textView.setText(R.string.loadmore_state_normal);
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    protected void onStateChanged(int state, int prevState) {
        switch (state) {
            case STATE_NORMAL:
                textView.setText(R.string.loadmore_state_normal);
                progressBar.setVisibility(GONE);
                break;
            case STATE_LOADING:
                textView.setText(R.string.loadmore_state_loading);
                progressBar.setVisibility(VISIBLE);
                break;
            case STATE_READY:
                textView.setText(R.string.loadmore_state_ready);
                progressBar.setVisibility(GONE);
                break;
            case STATE_FAIL:
                textView.setText(R.string.loadmore_state_fail);
                progressBar.setVisibility(GONE);
                break;
            case STATE_NO_MORE:
                // The text comes from getNoMoreText, so after initClickListener the label is empty.
                textView.setText(getNoMoreText());
                progressBar.setVisibility(GONE);
                break;
            case STATE_EMPTY_RELOAD:
                textView.setText(R.string.loadmore_state_empty_reload);
                progressBar.setVisibility(GONE);
                break;
        }
    }

    /**
     * The text lasts until the next accepted state change, whose onStateChanged sets the label
     * again.
     */
    public void setTextShow(String text){
        textView.setText(text);
    }

    /**
     * Read each time STATE_NO_MORE is entered, so a later initClickListener call only affects the
     * next entry into that state.
     */
    public String getNoMoreText(){
        if(this.noMoreHidden)return "";
        return getContext().getString(R.string.loadmore_state_no_more);
    }

    /**
     * Does not override the base class's private initClickListener, which still handles taps; this
     * method only blanks the no-more text.
     */
    public void initClickListener(){
        this.noMoreHidden = true;
    }

}
