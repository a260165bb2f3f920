/*
 * A full-screen modal input dialog with a title, a text field, an error hint and cancel and
 * confirm buttons, which dims the host activity while it shows and restores full opacity when it
 * closes. It watches its own field, and after every edit it switches the error hint and the
 * confirm button based on the length limit, the input type and whether empty input is allowed.
 * Callers attach the confirm action and any extra watchers. The context must be an Activity, since
 * show and setWindowAlpha cast it; dismiss drops the popup and context, so an instance cannot be
 * shown again.
 */
package com.evvilio.activity.ucoupon.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

import java.math.BigInteger;

/**
 * 输入弹框
 */

public class InputPopup implements TextWatcher, View.OnClickListener {

    private TextView titleView;
    private TextView errorView;
    private EditText inputEdit;
    private TextView confirmView;
    private PopupWindow popup;

    private Context context;
    /**
     * A caller value carried through untouched and handed back by getExtra.
     */
    private int extra;

    /**
     * Acts as no limit until setMaxLength is called; for input type 3 it is also the exact length
     * needed to enable confirm.
     */
    private int maxLength = 10000000;
    private boolean allowEmpty;

    public InputPopup(Context context, String title,String errorHint) {
        this.context = context;
        initViews(title,errorHint);
    }

    public InputPopup(Context context, int extra, String title, String errorHint) {
        this.context = context;
        this.extra = extra;
        initViews(title,errorHint);
    }

    private void initViews(String title,String errorHint) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.input_popup_layout, null, false);
        // A focusable, full-screen window; INPUT_METHOD_NEEDED with ADJUST_RESIZE keeps the
        // keyboard available and resizes the content above it.
        popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // titleView is set only for a non-empty title. getTitle returns an empty title when it is
        // not set.
        if (!TextUtils.isEmpty(title)) {
            titleView = v.findViewById(R.id.tv_inputTitle);
            titleView.setText(title);
        }
        // Without a hint errorView stays null and setErrorVisibility does nothing; with a hint it
        // starts INVISIBLE, so it keeps its space in the layout.
        if (!TextUtils.isEmpty(errorHint)) {
            errorView=v.findViewById(R.id.tv_errorHint);
            errorView.setVisibility(View.INVISIBLE);
            errorView.setText(errorHint);
        }
        TextView cancelView = v.findViewById(R.id.tv_inputCancel);
        // Confirm gets no click listener or enabled state here; callers set these through
        // setConfirmClickListener and setAllowEmpty.
        confirmView = v.findViewById(R.id.tv_inputConfirm);
        inputEdit = v.findViewById(R.id.et_input);
        // The popup is registered as the field's first watcher, so its checks run before any
        // watcher added later through addTextWatcher.
        inputEdit.addTextChangedListener(this);
        cancelView.setOnClickListener(this);
        //关闭时恢复窗口透明度
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Applies the flag to confirm right away, which sets the button's state before anything is
     * typed.
     */
    public void setAllowEmpty(boolean flag) {
        this.allowEmpty = flag;

        setConfirmEnabled(allowEmpty);
    }

    /**
     * popup.dismiss() runs the dismiss listener, which needs context to restore the alpha, so
     * context is cleared only afterwards; calling this while hidden keeps both fields.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
            context=null;
        }
    }

    public void show() {
        if (popup == null) {
            return;
        }
        if (!popup.isShowing()) {
            // Dims the activity to 40% opacity, then shows the popup centered over the decor view.
            setWindowAlpha(0.4f);
            popup.showAtLocation(((Activity) context).getWindow()
                    .getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float val) {
        // The window attributes are changed and written back; 1.0 restores full opacity.
        WindowManager.LayoutParams attr = ((Activity) context).getWindow().getAttributes();
        attr.alpha = val;
        ((Activity) context).getWindow().setAttributes(attr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_inputCancel) {
            dismiss();
        }
    }

    //对外方法
    public void setConfirmClickListener(View.OnClickListener l) {
        if (null != confirmView) {
            confirmView.setOnClickListener(l);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (null != inputEdit) {
            inputEdit.addTextChangedListener(watcher);
        }
    }

    public CharSequence getTitle() {
        return titleView == null ? "" : titleView.getText();
    }

    /**
     * 设置文本最大长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setErrorVisibility(int visibility){
        if(errorView!=null){
            errorView.setVisibility(visibility);
        }
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    //设置确认键是否可点击
    public void setConfirmEnabled(boolean flag) {
        // confirmView is always found in initViews, so this works from the constructor onward.
        confirmView.setEnabled(flag);
    }

    public int getExtra() {
        return extra;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        getTitle();
        int length = s.toString().length();
        // Input type 3 needs exactly maxLength characters, and allowEmpty is ignored; with
        // maxLength 11, ten characters only disable confirm, eleven enable it, and twelve also
        // show the error.
        if (this.inputEdit.getInputType() == 3) {//手机号
            if (length > maxLength) {
                setErrorVisibility(View.VISIBLE);
                setConfirmEnabled(false);
            }else {
                setErrorVisibility(View.INVISIBLE);
                if (length == maxLength) {
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }

            }
            return;
        }

        // Other types are rejected when longer than maxLength, or when the type is 2, the text is
        // non-empty and its value is at least Integer.MAX_VALUE; BigInteger compares long digit
        // strings without overflow, so "2147483647" is rejected and "2147483646" accepted.
        if (length > maxLength || (length > 0 && this.inputEdit.getInputType() == 2&& new BigInteger(s.toString()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) >= 0) ) {//超过规定长度 或 超过最大整数
            setErrorVisibility(View.VISIBLE);
            setConfirmEnabled(false);
        } else {
            setErrorVisibility(View.INVISIBLE);
            setErrorVisibility(View.INVISIBLE);
            // Valid text enables confirm when it is non-empty, or when empty input is allowed.
            if (length > 0 || allowEmpty) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }
        }

    }
}
