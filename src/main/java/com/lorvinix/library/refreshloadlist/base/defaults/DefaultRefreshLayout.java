/*
 * Default pull-to-refresh header: a centred horizontal row with a spinner and a label, built in
 * code and updated from the base class's state changes. The label shows the normal, ready or
 * loading text, and the spinner is visible only while loading.
 */
package com.lorvinix.library.refreshloadlist.base.defaults;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinix.library.R;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;

public class DefaultRefreshLayout extends RefreshLayout { // 仅下拉刷新头部的通用显现

    private TextView textView;

    private ProgressBar progressBar;

    public DefaultRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // At density 2 these give a 72px minimum height and 32px spacing; defaultWidth rounds
        // before doubling, so at density 1.5 it is 12 * 2 = 24.
        float density = this.getContext().getResources().getDisplayMetrics().density;
        final int defaultHeight = (int) (density * 36);
        final int defaultWidth = (int) (density * 8) * 2; // 间距统一设置为16

        // 16dp above the content and half that, 8dp, below it.
        setPadding(0, defaultWidth, 0, defaultWidth / 2);
        setMinimumHeight(defaultHeight);

        // In the layout editor no children are made, so textView and progressBar stay null there.
        if (!isInEditMode()) {
            textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);
            textView.setPadding(defaultWidth, 0, 0, 0);

            progressBar = new ProgressBar(getContext());
            // Square spinner of 36dp less 8dp, that is 28dp, or 56px at density 2.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(defaultHeight - defaultWidth / 2, defaultHeight - defaultWidth / 2);
            progressBar.setLayoutParams(layoutParams1);

            addView(progressBar);
            addView(textView);

            textView.setText(R.string.refresh_state_normal);
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    protected void onStateChanged(int state, int prevState) { // 状态改变
        // Only three states update the views; STATE_RELEASE and other values leave them as they
        // were.
        switch (state) {
            case STATE_NORMAL: {
                textView.setText(R.string.refresh_state_normal);
                progressBar.setVisibility(GONE);
                Log.d("DefaultRefresh", " onStateChange 下拉刷新 ");
                break;
            }
            case STATE_READY: {
                textView.setText(R.string.refresh_state_ready);
                progressBar.setVisibility(GONE);
                Log.d("DefaultRefresh", " onStateChange 松开立即刷新 ");
                break;
            }
            case STATE_LOADING: {
                textView.setText(R.string.refresh_state_loading);
                progressBar.setVisibility(VISIBLE);
                Log.d("DefaultRefresh", " onStateChange 加载中 ");
                break;
            }
        }
    }

}
