/*
 * Lets the user edit one free-text field whose title, action control and length counter depend on
 * the integer type in the launching Intent. onCreate reads the extras and fills in any initial
 * text, then setupView configures the controls for that type. afterTextChanged keeps the counter
 * and the enabled state of both action controls in step with the text. The tv_complete control
 * hands the text back to the caller as a result, while btn_sure goes through submit, which
 * requires non-blank text and a gid. startEdit launches the screen and uses the type as the
 * request code.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;

public class CommonEditActivity extends BaseActivity implements TextWatcher {
    /**
     * Edit-type codes. startEdit also passes each one as the request code to
     * startActivityForResult, so the caller's onActivityResult can tell which field came back.
     */
    public static final int TYPE_COMMUNITY_NOTICE = 1001;
    public static final int TYPE_CONTACT_ADDRESS = 1002;
    public static final int TYPE_DESCRIPTION = 1003;
    public static final int TYPE_MODIFY_REASON = 1004;
    public static final int TYPE_BUSINESS_SCOPE = 1005;
    public static final int TYPE_UNUSED_1006 = 1006;
    public static final int TYPE_ACTIVITY_DESC = 1007;
    public static final int TYPE_ACTIVITY_RULE = 1008;

    /**
     * Intent keys: startEdit supplies the type and gid, EXTRA_INIT_CONTENT carries the initial
     * text in, and the edited text goes back under EXTRA_CONTENT.
     */
    public static final String EXTRA_EDIT_TYPE = "EDIT_TYPE";
    public static final String EXTRA_INIT_CONTENT = "EDIT_INIT_CONTENT";
    public static final String EXTRA_CONTENT = "EDIT_CONTENT";
    public static final String EXTRA_GID = "KEY_GID";

    private TextView tvComplete;
    private Button btnSure;
    private EditText etContent;
    private TextView tvTextCount;

    private int editType;
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        btnSure = (Button) findViewById(R.id.btn_sure);
        etContent = (EditText) findViewById(R.id.et_content);
        tvTextCount = (TextView) findViewById(R.id.tv_textCount);

        // The listener is registered before the initial text is set, so setText below already
        // triggers afterTextChanged and the counter and buttons match the preset text. editType is
        // read before that setText because afterTextChanged branches on it.
        etContent.addTextChangedListener(this);

        // Defaults to -1 when no type extra is present. No branch in setupView matches -1, so the
        // layout's own visibility stays and the 140 counter string is used.
        editType = getIntent().getIntExtra(EXTRA_EDIT_TYPE, -1);
        gid = getIntent().getStringExtra(EXTRA_GID);
        String initContent = getIntent().getStringExtra(EXTRA_INIT_CONTENT);
        if (!TextUtils.isEmpty(initContent)) {
            etContent.setText(initContent);
            // Puts the cursor after the last character, e.g. at index 5 for "hello".
            etContent.setSelection(initContent.length());
        }

        setupView(tvTitle);
    }

    /**
     * Each known type sets the title and shows either tv_complete or btn_sure. Only
     * TYPE_BUSINESS_SCOPE (32) and TYPE_ACTIVITY_DESC and TYPE_ACTIVITY_RULE (1000) install a
     * length filter. Types with no branch, such as TYPE_UNUSED_1006, leave the views as laid out.
     */
    private void setupView(TextView tvTitle) {
        // 根据type初始化标题
        if (editType == TYPE_CONTACT_ADDRESS) {
            tvTitle.setText(getString(R.string.edit_contact_address));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);

        } else if (editType == TYPE_DESCRIPTION) {
            tvTitle.setText(getString(R.string.edit_description));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);

        } else if (editType == TYPE_BUSINESS_SCOPE) {
            tvTitle.setText(getString(R.string.edit_business_scope));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            tvTextCount.setText(R.string.text_length_limit_32);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        } else if (editType == TYPE_MODIFY_REASON) {
            tvTitle.setText(getString(R.string.modify_community_info_reason));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            // For this type the completing control shows the commit string instead of its layout
            // text. It still returns the text through onClick like the other tv_complete types.
            tvComplete.setText(R.string.commit);
        } else if (editType == TYPE_COMMUNITY_NOTICE) {
            tvTitle.setText(getString(R.string.community_notice));
            // This is the only type that shows btn_sure, which calls submit instead of returning a
            // result.
            btnSure.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
        } else if (editType == TYPE_ACTIVITY_DESC) {
            tvTitle.setText(getString(R.string.edit_activity_desc));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            tvTextCount.setText(R.string.text_length_limit_1000);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        } else if (editType == TYPE_ACTIVITY_RULE) {
            tvTitle.setText(getString(R.string.edit_activity_rule));
            btnSure.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            tvTextCount.setText(R.string.text_length_limit_1000);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        }
        // This block runs after the type branches, so it replaces any counter text they set. Its
        // type-to-format mapping matches afterTextChanged; e.g. 12 preset characters under
        // TYPE_ACTIVITY_RULE fill text_count_1000 with "12".
        if (editType == TYPE_ACTIVITY_RULE || editType == TYPE_ACTIVITY_DESC) {
            tvTextCount.setText(getString(R.string.text_count_1000,
                    String.valueOf(etContent.getText().toString().length())));
        } else if (editType == TYPE_BUSINESS_SCOPE) {
            tvTextCount.setText(getString(R.string.text_count_32,
                    String.valueOf(etContent.getText().toString().length())));
        } else{
            tvTextCount.setText(getString(R.string.text_count_140,
                    String.valueOf(etContent.getText().toString().length())));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back yields RESULT_CANCELED with no data Intent, so EXTRA_CONTENT is only
                // present on RESULT_OK.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.tv_complete:
                Intent data = new Intent();
                // The text is returned untrimmed, so leading and trailing spaces reach the caller.
                data.putExtra(EXTRA_CONTENT, etContent.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_sure:
                submit();
                break;
        }
    }

    private void submit() {
        if (!isSubmittable()) {
            return;
        }
    }

    private boolean isSubmittable() {
        // Whitespace-only text such as "   " trims to length 0 and fails. A null or empty gid also
        // fails, which is always the case when the screen was opened through the two-argument
        // startEdit.
        if (etContent.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(gid)) {
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the same type-to-counter mapping as the end of setupView, so the two places must
        // change together.
        if (editType == TYPE_ACTIVITY_RULE || editType == TYPE_ACTIVITY_DESC) {
            tvTextCount.setText(getString(R.string.text_count_1000,
                    String.valueOf(s.toString().length())));
        } else if (editType == TYPE_BUSINESS_SCOPE) {
            tvTextCount.setText(getString(R.string.text_count_32,
                    String.valueOf(s.toString().length())));
        } else{
            tvTextCount.setText(getString(R.string.text_count_140,
                    String.valueOf(s.toString().length())));
        }
        // Both controls are toggled whichever one is visible, so blank or whitespace-only text
        // disables the one the type shows.
        if (s.toString().trim().length() > 0) {
            btnSure.setEnabled(true);
            tvComplete.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
            tvComplete.setEnabled(false);
        }
    }

    public static void startEdit(Activity activity, int type, String gid) {
        Intent intent = new Intent(activity, CommonEditActivity.class);
        intent.putExtra(EXTRA_EDIT_TYPE, type);
        // gid is only added when non-empty, so otherwise getStringExtra returns null in onCreate
        // and isSubmittable fails.
        if (!TextUtils.isEmpty(gid)) {
            intent.putExtra(EXTRA_GID, gid);
        }
        activity.startActivityForResult(intent, type);
    }

    public static void startEdit(Activity activity, int type) {
        startEdit(activity, type, null);
    }


}
