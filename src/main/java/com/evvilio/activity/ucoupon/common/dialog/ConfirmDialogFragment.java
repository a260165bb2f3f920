/*
 * Shows a confirm dialog with an OK button and, when showCancel is set, a cancel button, and fills
 * in a title and message passed through the fragment arguments. newInstance stores the strings,
 * onCreate restores showCancel and sets the style, onCreateView picks one of two layouts from it,
 * onViewCreated wires the buttons, and onActivityCreated fills the texts. showCancel is written to
 * the saved state so a recreated fragment inflates the same layout, but both listeners are plain
 * fields that the saved state does not hold.
 */
package com.evvilio.activity.ucoupon.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

/**
 * 确定对话框，可以根据参数自定义
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "d";

    private TextView messageView;
    private TextView titleView;
    /**
     * false selects the hint layout; true selects the layout with a cancel button.
     */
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
     * Read only when the layout is inflated in onCreateView, so it must be set before
     * that; changing it later does not swap the layout.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both strings go into the arguments bundle under "title" and "content" and are read back in
     * onActivityCreated; a null title leaves the layout's own title text.
     */
    public static ConfirmDialogFragment newInstance(String title, String content) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here, before onCreateView reads it; the current value is the fallback when
            // the key is absent.
            showCancel = savedInstanceState.getBoolean("showCancel", showCancel);
        }
        setStyle(STYLE_NO_TITLE, R.style.dialog_alert_style_no_anim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showCancel", showCancel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts must contain R.id.ok and R.id.content, which later steps use without a null
        // check; R.id.cancel and R.id.title may be missing.
        return inflater.inflate(showCancel ? R.layout.dialog_confirm_or_cancel_layout :
                R.layout.dialog_hint_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ok).setOnClickListener(this);
        View cancel = view.findViewById(R.id.cancel);
        // The hint layout may have no cancel view, in which case only OK is clickable.
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        messageView = (TextView) view.findViewById(R.id.content);
        titleView = (TextView) view.findViewById(R.id.title);
    }

    //在这里从bundle中取出数据
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title");
            String content = args.getString("content");
            // A null content sets empty text on the message view.
            messageView.setText(content);
            // An empty title, like a null one, leaves the layout's title in place; titleView may
            // be null when the layout has no title view.
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK runs only okListener and cancel only cancelListener.
            case R.id.ok:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                // The dialog closes after the listener returns, whether or not a listener was set.
                dismiss();
                break;
            case R.id.cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
