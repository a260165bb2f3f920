/*
 * Shows a loading message in a dialog whose window is drawn at 80% opacity, and replaces an empty
 * or null message with a built-in loading text.
 */
package com.evvilio.activity.ucoupon.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

public class ProgressLoadingDialog extends Dialog {
    private TextView contentView;
    private CharSequence message;

    public ProgressLoadingDialog(Context context, CharSequence content) {
        super(context, R.style.ProLoadingDialog);
        this.message = content;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.pro_loading_dialog);
        contentView = ((TextView) findViewById(R.id.tv_content));
        // contentView must be assigned before this call because the overridden setTitle writes to
        // it.
        setTitle(message);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.alpha = 0.8f;
        getWindow().setAttributes(param);
        setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            contentView.setText("正在加载");
        } else {
            contentView.setText(title);
        }
    }
}
