/*
 * Lets the user edit the name and phone number attached to a member card prize and send them to
 * the server. start packs an ActivityBrief and a ConsumptionDetail into the intent, and onCreate
 * reads both back before initViews. initViews fills the two inputs from the ConsumptionDetail and
 * keeps the OK button enabled only while both inputs are non-empty. Clicking OK calls submit,
 * which sends the edited values to CouponApi.cardRename and, on success, posts on RxBus and closes
 * the screen.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.ConsumptionDetail;

import java.util.HashMap;

/**
 * 姓名电话页
 */
public class MemberCardUserInfoActivity extends BaseActivity {

    public final static String EXTRA_ACTIVITY_BRIEF = "key_activity_brief";
    public final static String EXTRA_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";

    private static final String TAG = "MemberCardDetailActivity";

    private TextView okButton;
    private MaxLengthEditText nameInput;
    private MaxLengthEditText phoneInput;
    private String ticketId;

    private ActivityBrief activityBrief;
    private ConsumptionDetail consumptionDetail;

    /**
     * Both objects are put as parcelable extras. onCreate and initViews use each one without a
     * null check, so callers must pass non-null values.
     */
    public static void start(Context context, ActivityBrief activityBrief, ConsumptionDetail consumptionDetail) {
        Intent intent =new Intent(context, MemberCardUserInfoActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        intent.putExtra(EXTRA_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_card_user_info);

        activityBrief = getIntent().getParcelableExtra(EXTRA_ACTIVITY_BRIEF);
        consumptionDetail = getIntent().getParcelableExtra(EXTRA_CONSUMPTION_DETAIL);
        // activityBrief must be present in the intent or this line throws.
        ticketId = activityBrief.getTicketId();

        initViews();
    }

    private void initViews() {

        okButton = (TextView) findViewById(R.id.ok);
        nameInput = (MaxLengthEditText) findViewById(R.id.name);
        phoneInput = (MaxLengthEditText) findViewById(R.id.phone);

        // The same rule is installed on both inputs so that editing either one re-evaluates the
        // button. For example, clearing the phone while a name is present disables OK.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                okButton.setEnabled(!TextUtils.isEmpty(nameInput.getText().toString()) &&
                        !TextUtils.isEmpty(phoneInput.getText().toString()));
            }
        });

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                okButton.setEnabled(!TextUtils.isEmpty(nameInput.getText().toString()) &&
                        !TextUtils.isEmpty(phoneInput.getText().toString()));
            }
        });
        // setText fires the watchers installed just above, so the OK button starts enabled exactly
        // when both pre-filled values are non-empty. Filling the inputs before adding the
        // listeners would leave the button in its layout default state.
        nameInput.setText(consumptionDetail.getUsername());
        phoneInput.setText(consumptionDetail.getMobile());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ok:
                // The clicked view itself is passed on so that submit can disable and re-enable
                // that same button.
                submit(nameInput.getText().toString(), phoneInput.getText().toString(), view);
                break;
        }
    }

    private void submit(String name, String phone, final View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("mobile", phone);
        // The button stays disabled while the request is in flight, which blocks repeated
        // submissions. Each callback re-enables it.
        view.setEnabled(false);
        // The card is identified by the prize id from the ConsumptionDetail, and the body carries
        // the new username and mobile.
        CouponApi.getInstance(this).cardRename(consumptionDetail.getPrizedId(), params, Response.class,
                new HttpSuccess<Response>() {
                    @Override
                    public void onResponse(Response response, Integer requestCode) {
                        view.setEnabled(true);
                        ToastUtil.show(R.string.modified_success);
                        // Posted only after a successful rename, so RxBus subscribers react only
                        // to an accepted change.
                        RxBus.getInstance().post(24);
                        MemberCardUserInfoActivity.this.finish();
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer requestCode) {
                        view.setEnabled(true);
                        // On failure the screen stays open with the user's input intact, so the
                        // user can retry.
                        ToastUtil.show(R.string.modified_failed);
                    }
                });
    }
}
