/*
 * Lets the signed-in user view and submit merchant and contact details. The profile is fetched on
 * resume until one has loaded, cached as JSON in UserInfoEntry, and bound into the form. Users
 * with senior at or below 1 can edit and submit; higher levels see an expiry date and a locked
 * form. One shared text watcher keeps the submit button enabled only while the six required fields
 * are filled. Submitting sends the form through advanceVip, marks the local profile as senior 2
 * and reloads it.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.CircleImageView;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.dialog.CityPickerDialog;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.PicassoUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.data.UserInfoObj;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserUpdateActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView userIconView;
    TextView userNameView;
    TextView hintView;
    TextView okButton;
    TextView regionView;
    TextView businessScopeView;
    View businessScopeContainer;
    View regionContainer;


    EditText merchantNameEdit;
    EditText merchantPhoneEdit;
    EditText detailAddressEdit;

    EditText personNameEdit;
    EditText personPhoneEdit;
    EditText weixinEdit;
    EditText qqEdit;
    /**
     * Null until the first profile load returns data. onResume keeps reloading while it is null,
     * and onClick ignores submit until it is set.
     */
    UserInfoObj userInfo;
    /**
     * Formats the VIP expiry date shown in hintView, using the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update);

        userIconView = (CircleImageView) findViewById(R.id.user_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        hintView = (TextView) findViewById(R.id.hint);
        okButton = (TextView) findViewById(R.id.ok);

        merchantNameEdit = (EditText) findViewById(R.id.merchant_name_et);
        merchantPhoneEdit = (EditText) findViewById(R.id.merchant_phone_et);
        detailAddressEdit = (EditText) findViewById(R.id.detail_address_et);
        regionView = (TextView) findViewById(R.id.region_et);
        businessScopeView = (TextView) findViewById(R.id.business_scope_tv);

        businessScopeContainer = findViewById(R.id.business_scope_container);
        regionContainer = findViewById(R.id.region_container);


        personNameEdit = (EditText) findViewById(R.id.person_name_et);
        personPhoneEdit = (EditText) findViewById(R.id.person_phone_et);
        weixinEdit = (EditText) findViewById(R.id.weixin_et);
        qqEdit = (EditText) findViewById(R.id.QQ_et);

        // One watcher is attached to all nine text views. Every change reruns the completeness
        // check, including the setText calls made during binding.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
        merchantNameEdit.addTextChangedListener(textWatcher);
        merchantPhoneEdit.addTextChangedListener(textWatcher);
        detailAddressEdit.addTextChangedListener(textWatcher);
        regionView.addTextChangedListener(textWatcher);

        personNameEdit.addTextChangedListener(textWatcher);
        personPhoneEdit.addTextChangedListener(textWatcher);
        weixinEdit.addTextChangedListener(textWatcher);
        qqEdit.addTextChangedListener(textWatcher);
        // businessScopeView is watched, but isFormComplete does not require it.
        businessScopeView.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while nothing is bound, so returning from the editor or the picker does not
        // overwrite unsaved edits.
        if ( userInfo == null ) {
            loadUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1005, from the business scope editor, is handled. Its EDIT_CONTENT replaces
        // the scope text; a cancelled edit leaves the text as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1005) {
                String content = data.getStringExtra("EDIT_CONTENT");
                businessScopeView.setText(content);
                updateSubmitButton();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the stored user id as uids. A non-empty result is cached and bound. An empty list
     * leaves userInfo null, so the next onResume tries again.
     */
    private void loadUserInfo() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("uids", userId);
        CouponApi.getInstance(this).getUserInfo(params, UserInfoListObj.class, new HttpSuccess<UserInfoListObj>() {
            @Override
            public void onResponse(UserInfoListObj response, Integer tag) {
                handleUserInfo(response, tag);
            }

            public void handleUserInfo(UserInfoListObj response, Integer tag) {
                hideLoadingDialog();
                if( response.getData() != null && !response.getData().isEmpty() ) {
                    saveUserInfoCache(response);
                    bindUserInfo(response);
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                hideLoadingDialog();
                ToastUtil.showError(exception);
            }
        });
    }

    /**
     * Stores the whole response as Gson JSON keyed by user id. It updates the first existing entry
     * or saves a new one, so a repeated load never adds a second row.
     */
    private void saveUserInfoCache(UserInfoListObj response) {
        Gson gson = new Gson();
        String json = gson.toJson(response);
        List<UserInfoEntry> list = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if ( list.size() > 0 ) {
            UserInfoEntry entry = list.get(0);
            entry.setJson(json);
            UserInfoEntry.update(entry);
        } else {
            new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(), json).save();
        }
    }

    /**
     * Binds the first list entry, showing the uid when the nickname is empty. Afterwards the
     * senior level and the raw nickname are written to PlatformPreference, even when the uid was
     * the one displayed.
     */
    private void bindUserInfo(UserInfoListObj response) {
        userInfo = response.getData().get(0);
        String nickName = userInfo.getNickname();
        String avatar = userInfo.getAvatar();
        PicassoUtil.loadAvatar(this, PlatformPreference.INSTANCE.getUserId(), avatar, userIconView, R.drawable.user_default_icon);
        if (TextUtils.isEmpty(nickName)) {
            nickName = userInfo.getUid();
        }
        userNameView.setText(nickName);

        merchantNameEdit.setText(userInfo.getMerchantName());
        merchantPhoneEdit.setText(userInfo.getMerchantPhone());
        regionView.setText(userInfo.getMerchantRegion());
        detailAddressEdit.setText(userInfo.getMerchantAddress());
        businessScopeView.setText(userInfo.getMerchantBusinessScope());
        personNameEdit.setText(userInfo.getLinkman());
        personPhoneEdit.setText(userInfo.getLinkmanPhone());
        weixinEdit.setText(userInfo.getWechat());
        qqEdit.setText(userInfo.getQq());

        // For example, senior 0 or 1 keeps the form editable, while 2 shows the expiry date,
        // converted from seconds by CalendarUtil, and locks the form.
        if( userInfo.getSenior() <= 1 ) {
            hintView.setText(R.string.not_perfection);
            updateSubmitButton();
        } else {
            Calendar calendar = CalendarUtil.secondsToCalendar(userInfo.getAuthEndline());
            hintView.setText(getString(R.string.vip_expire_date, dateFormat.format(calendar.getTime())));

            // This branch never re-enables anything. A later bind with senior at or below 1 only
            // refreshes the submit button, so fields already disabled stay disabled.
            userNameView.setEnabled(false);

            merchantNameEdit.setEnabled(false);
            merchantPhoneEdit.setEnabled(false);
            regionView.setEnabled(false);
            detailAddressEdit.setEnabled(false);
            businessScopeView.setEnabled(false);
            businessScopeContainer.setEnabled(false);
            regionContainer.setEnabled(false);

            personNameEdit.setEnabled(false);
            personPhoneEdit.setEnabled(false);
            weixinEdit.setEnabled(false);
            qqEdit.setEnabled(false);

            okButton.setEnabled(false);
        }

        PlatformPreference.INSTANCE.setSenior(userInfo.getSenior());
        PlatformPreference.INSTANCE.setNickName(userInfo.getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // For senior above 1, or before the profile has loaded, the click does nothing.
                if( userInfo != null && userInfo.getSenior() <= 1 ) {
                    showLoadingDialog();
                    Map<String, Object> params = new HashMap<>();
                    // Sends the text of all nine fields, so the optional QQ and WeChat values may
                    // go as empty strings.
                    params.put("merchant_address", detailAddressEdit.getText().toString());
                    params.put("merchant_business_scope", businessScopeView.getText().toString());
                    params.put("merchant_name", merchantNameEdit.getText().toString());
                    params.put("merchant_phone", merchantPhoneEdit.getText().toString());
                    params.put("merchant_region", regionView.getText().toString());

                    params.put("merchant_linkman", personNameEdit.getText().toString());
                    params.put("merchant_linkman_phone", personPhoneEdit.getText().toString());
                    params.put("merchant_linkman_qq", qqEdit.getText().toString());
                    params.put("merchant_linkman_wechat", weixinEdit.getText().toString());
                    CouponApi.getInstance(UserUpdateActivity.this).advanceVip(params, Response.class, new HttpSuccess<Response>() {
                        @Override
                        public void onResponse(Response response, Integer tag) {
                            // On success it posts 3 on RxBus and sets senior to 2 locally. The
                            // hint then shows the expiry from the current authEndline and the
                            // button is disabled. loadUserInfo then fetches fresh data and binds
                            // it, which locks the fields when the server reports senior above 1.
                            handleAdvanceVipResult(response, tag);
                        }

                        public void handleAdvanceVipResult(Response response, Integer tag) {
                            hideLoadingDialog();
                            RxBus.getInstance().post(3);
                            ToastUtil.show(R.string.advance_vip_success);
                            userInfo.setSenior(2);
                            if( userInfo.getSenior() <= 1 ) {
                                hintView.setText(R.string.not_perfection);
                                okButton.setEnabled(true);
                            } else {
                                Calendar calendar = CalendarUtil.secondsToCalendar(userInfo.getAuthEndline());
                                hintView.setText(getString(R.string.vip_expire_date, dateFormat.format(calendar.getTime())));
                                okButton.setEnabled(false);
                            }
                            loadUserInfo();
                        }
                    }, new HttpError() {
                        @Override
                        public void onError(Exception exception, Integer tag) {
                            hideLoadingDialog();
                            ToastUtil.showError(exception);
                        }
                    });
                }


                break;
            case R.id.back:
                finish();
                break;
            case R.id.business_scope_container: {
                // Opens CommonEditActivity with the current scope text; the result comes back in
                // onActivityResult under code 1005.
                startEditActivity(1005, businessScopeView.getText());
                break;
            }
            case R.id.region_container: {
                // The picker always starts at the same fixed region, not the current field value.
                // Its choice is written as province-city; for example, 北京 and 东城区 give "北京-东城区".
                CityPickerDialog dialog = new CityPickerDialog(this);
                dialog.setInitialRegion("北京", "东城区");
                dialog.show();
                dialog.setOnRegionSelectListener(new CityPickerDialog.OnRegionSelect() {
                    @Override
                    public void regionSelected(String provinceName, String cityName) {
                        regionView.setText(provinceName + "-" + cityName);
                        updateSubmitButton();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * The request code doubles as EDIT_TYPE. Initial content is sent only when the field is
     * non-empty.
     */
    private void startEditActivity(int requestCode, CharSequence editText) {
        Intent intent = new Intent(this, CommonEditActivity.class);
        intent.putExtra("EDIT_TYPE", requestCode);
        if (! TextUtils.isEmpty(editText)) {
            intent.putExtra("EDIT_INIT_CONTENT", editText.toString());
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Six fields are required: merchant name, merchant phone, region, address, contact name and
     * contact phone. Business scope, WeChat and QQ may be empty.
     */
    private boolean isFormComplete() {
        if (TextUtils.isEmpty(merchantNameEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(merchantPhoneEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(regionView.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(detailAddressEdit.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(personNameEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(personPhoneEdit.getText())) {
            return false;
        }
        return true;
    }

    private void updateSubmitButton() {
        if( isFormComplete() ) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Takes no extras, because the user id always comes from PlatformPreference.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserUpdateActivity.class);
        context.startActivity(starter);
    }
}
