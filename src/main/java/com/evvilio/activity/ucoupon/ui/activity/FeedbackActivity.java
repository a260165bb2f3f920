/*
 * Collects feedback text and shows a running count against a 140-character limit. It posts the
 * text with the numeric user id through CouponApi, and the screen closes only when the server
 * answers with code 0.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    EditText contentEdit;
    TextView countText;//当前反馈内容字数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = findViewById(R.id.setting_feedback_context_et);
        countText = findViewById(R.id.setting_feedback_count_tv);
        initListener();
    }

    private void initListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole text, so this checks the total length after each change.
                if (s.length() > 140) {
                    // The limit is only announced with a toast; the text is not cut.
                    ToastUtil.show("最多只能输入140个字！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 25 characters shows "25/140".
                countText.setText(s.length() + "/" + "140");//设置当前字数
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                FeedbackActivity.this.finish();
                break;
            case R.id.btn_sure:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        final String context = contentEdit.getText().toString();
        // Only an empty string is rejected; text made only of spaces passes.
        if (context.equals("")) {
            ToastUtil.show("请先填写反馈信息");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        final int uid;
        try {
            // The stored user id must parse as an int; a missing or non-numeric id throws
            // NumberFormatException, and the submit stops with the failure toast.
            uid = Integer.parseInt(PlatformPreference.INSTANCE.getUserId());
        } catch (NumberFormatException e) {
            ToastUtil.show("提交反馈失败！");
            return;
        }
        params.put("uid", uid);
        params.put("content", context);

        CouponApi.getInstance(this).userFeedback(params, Response.class, new HttpSuccess() {
            @Override
            public void onResponse(Object response, Integer id) {
                handleResponse((Response) response, id);
            }

            public void handleResponse(Response response, Integer id) {
                if (response != null) {
                    // Success needs a non-null code equal to 0; a null response or a null code
                    // counts as failure.
                    if (response.getCode() != null && response.getCode().intValue() == 0) {
                        ToastUtil.show("提交反馈成功！");
                        finish();
                    } else {
                        ToastUtil.show("提交反馈失败！");
                    }
                } else {
                    ToastUtil.show("提交反馈失败！");
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                ToastUtil.show("网络连接失败 请检查网络！");
            }
        });
    }

}
