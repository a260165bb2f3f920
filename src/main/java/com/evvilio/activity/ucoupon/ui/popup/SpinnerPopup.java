/*
 * A full-screen modal that offers a dropdown list with a title and cancel and confirm buttons,
 * drawn over a translucent black background. Callers supply the items, a selection listener and
 * the confirm action, then show it over a view. Cancel dismisses it, which drops the popup and
 * context, so later show calls do nothing.
 */
package com.evvilio.activity.ucoupon.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 *
 * 选择弹框
 */

public class SpinnerPopup implements  View.OnClickListener{

    private TextView titleView;
    private TextView confirmView;
    private PopupWindow popup;
    private NiceSpinner spinner;
    private Context context;

    private int maxLength = 10000000;
    private TextView cancelView;

    public SpinnerPopup(Context context, String title) {
        this.context = context;
        initViews(title);
    }

    private void initViews(String title) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.spinner_popup_layout, null, false);
        // The focusable full-screen window takes touches over the whole screen.
        popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // titleView stays null when the title is empty.
        if (!TextUtils.isEmpty(title)) {
            titleView = v.findViewById(R.id.tv_title);
            titleView.setText(title);
        }
       spinner=v.findViewById(R.id.spinner);
        confirmView = v.findViewById(R.id.tv_inputConfirm);
        cancelView = v.findViewById(R.id.tv_inputCancel);
        cancelView.setOnClickListener(this);
        // Confirm starts enabled and stays so unless a caller turns it off through
        // setConfirmEnabled.
        setConfirmEnabled(true);
    }


    /**
     * 设置选择项目
     */
    public void setItems(List list){
        // The list goes straight to the spinner; its raw type leaves the element type up to the
        // caller.
        if(null!=spinner){
            spinner.attachDataSource(list);
        }
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        if(null!=spinner){
            spinner.setOnItemSelectedListener(listener);
        }
    }

    public void dismiss() {
        // Only a showing popup is dismissed and released; once released, show returns at once, so
        // a new instance is needed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
            context=null;
        }
    }

    public void show(View view) {
        if (popup == null) {
            return;
        }
        // The background is set on each show; the alpha byte 0x68 is 104 of 255, about 41%
        // opacity.
        if (!popup.isShowing()) {
            //半透明黑色背景
            popup.setBackgroundDrawable(new ColorDrawable(0x68000000));
            // The view only locates the window to show in; the popup is centered on it.
            popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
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



    /**
     * 设置文本最大长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }



    //设置确认键是否可点击
    public void setConfirmEnabled(boolean flag) {
        confirmView.setEnabled(flag);
    }


}
