package com.evvilio.activity.ucoupon.common.dialog;

import android.os.Bundle;
import android.support.annotation.ag;
import android.support.v4.app.l;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

/**
 * 确定对话框，可以根据参数自定义
 */
public class ConfirmDialogFragment extends l implements View.OnClickListener {

    public static final String TAG = "d";

    private TextView messageView;
    private TextView titleView;
    private boolean showCancel = false;
    private View.OnClickListener okListener = null;
    private View.OnClickListener cancelListener = null;

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Read only when the layout is inflated in a(LayoutInflater, ...), so it must be set before
     * that; changing it later does not swap the layout.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public void l() {
        super.l();
    }

    /**
     * Both strings go into the arguments bundle under "title" and "content" and are read back in
     * d(Bundle); a null title leaves the layout's own title text.
     */
    public static ConfirmDialogFragment newInstance(String title, String content) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        fragment.g(bundle);
        return fragment;
    }

    @Override
    public void b(@ag Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(1, R.style.dialog_alert_style_no_anim);
    }

    @ag
    @Override
    public View a(LayoutInflater inflater, @ag ViewGroup container, @ag Bundle savedInstanceState) {
        // Only the confirm-or-cancel layout is expected to contain R.id.cancel, so showCancel
        // decides whether a cancel button exists at all.
        return inflater.inflate(showCancel ? R.layout.dialog_confirm_or_cancel_layout :
                R.layout.dialog_hint_layout, container, false);
    }

    @Override
    public void a(View view, @ag Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        view.findViewById(R.id.ok).setOnClickListener(this);
        View cancel = view.findViewById(R.id.cancel);
        // The hint layout may have no cancel view, and findViewById then returns null.
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        messageView = (TextView) view.findViewById(R.id.content);
        titleView = (TextView) view.findViewById(R.id.title);
    }

    //在这里从bundle中取出数据
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Bundle args = p();
        if (args != null) {
            String title = args.getString("title");
            String content = args.getString("content");
            messageView.setText(content);
            // An empty or null title keeps the layout's default text, and layouts without a title
            // view are tolerated.
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here on purpose: an OK click falls through into the cancel case,
            // so okListener runs first and cancelListener runs after it.
            case R.id.ok:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                c();
                // fall
            case R.id.cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                c();
                break;
            default:
                break;
        }
    }
}
