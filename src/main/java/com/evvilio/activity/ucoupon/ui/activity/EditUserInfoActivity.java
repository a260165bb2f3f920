/*
 * Shows the signed-in user's profile and lets them edit nickname, signature, gender and region,
 * while avatar changes go to ModifyAvatarActivity. onResume fetches the profile from the server,
 * or on error from a local JSON cache. It fills both the original fields and the views, and text
 * watchers copy each edit into editedNickname and editedSignature. isModified compares those pairs
 * and also reads a sticky modified flag that the gender and region pickers set. Saving posts the
 * fields, then either finishes or, when the unsaved-changes dialog asked for it, opens the avatar
 * screen.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.CircleImageView;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.dialog.BottomSheetDialog;
import com.evvilio.activity.ucoupon.common.dialog.CityPickerDialog;
import com.evvilio.activity.ucoupon.common.util.PicassoUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.data.UserInfoObj;

import java.util.HashMap;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditUserInfoActivity";

    CircleImageView userIconView;
    EditText nicknameEdit;
    TextView genderText;
    TextView addressText;
    EditText synopsisEdit;
    /************ 用户修改的信息 ************/
    String editedSignature = null;
    /**
     * Null until the nickname field first changes; afterwards afterTextChanged keeps it equal to
     * the field's text, including text set by showUserInfo.
     */
    String editedNickname = null;
    /************ 用户原先的信息 ************/
    String nickname;
    /**
     * Together with nickname above, these hold the last fetched or cached profile; submitUserInfo
     * overwrites nickname and signature with the edits before sending.
     */
    String avatar;
    int gender;
    String signature;
    String region;
    String extraInfo;
    private BottomSheetDialog sexDialog;
    /**
     * Passed to ModifyAvatarActivity as the userIcon extra; set equal to avatar after a fetch or
     * an avatar result.
     */
    private String iconPath;
    private AlertDialog.Builder saveDialogBuilder;
    /**
     * Sticky: once a picker or isModified sets it, it stays true until a successful save or the
     * dialog's cancel button clears it.
     */
    private boolean modified = false;
    /**
     * Set only by the save dialog's confirm button; a successful save then opens
     * ModifyAvatarActivity instead of finishing, and every failed or rejected save resets it.
     */
    private boolean openAvatarAfterSave = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        nicknameEdit = findViewById(R.id.edit_user_user_nickname_et);
        synopsisEdit = findViewById(R.id.edit_user_user_synopsis_et);
        genderText = findViewById(R.id.edit_user_user_sex_tv);
        addressText = findViewById(R.id.edit_user_user_address_tv);
        userIconView = findViewById(R.id.edit_user_user_icon_civ);
        initDialog();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return to the screen only while nothing is unsaved. showUserInfo then replaces
        // gender and region with the fetched values.
        if (!isModified()) {
            requestUserInfo();
        }
    }

    private void initDialog() {
        sexDialog = new BottomSheetDialog(this);
    }

    private void initListeners() {
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for setText calls from showUserInfo, so after a load the edited value
                // equals the loaded one and isModified sees no change.
                editedNickname = s.toString();
            }
        });

        synopsisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "s:" + s.toString());
                editedSignature = s.toString();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.save://保存提交
                submitUserInfo();
                break;
            case R.id.user_icon_item://用户头像
                // The avatar screen opens directly only when nothing is unsaved; otherwise the
                // dialog decides whether to save first.
                if (!isModified()) {
                    Intent intent = new Intent();
                    intent.setClass(EditUserInfoActivity.this, ModifyAvatarActivity.class);
                    intent.putExtra("userIcon", iconPath);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1);
                } else {
                    showSaveDialog();
                }
                break;
            case R.id.user_nickname_item://用户昵称
                nicknameEdit.requestFocus();
                ViewUtil.showKeyboard(nicknameEdit);
                break;
            case R.id.user_sex_item://用户性别
                showSexDialog();
                break;
            case R.id.user_synopsis_item://用户简介
                synopsisEdit.requestFocus();
                ViewUtil.showKeyboard(synopsisEdit);
                break;
            case R.id.user_address_item://用户地址
                CityPickerDialog mCityPickerDialog = new CityPickerDialog(this);
                mCityPickerDialog.setDefaultArea("北京", "东城区");
                mCityPickerDialog.show();
                // Picking 北京 and 东城区 stores region "北京-东城区", the same string shown in addressText,
                // and marks the form modified.
                mCityPickerDialog.setOnAreaSelectedListener((province, city) -> {
                    modified = true;
                    region = province + "-" + city;
                    addressText.setText(province + "-" + city);
                });
                break;
            default:
                break;
        }
    }

    /**
     * All three listeners are reassigned on each call; gender uses 1 for 男 and 2 for 女, matching
     * the mapping in showUserInfo.
     */
    private void showSexDialog() {
        sexDialog.setTopText("男");
        sexDialog.setCenterText("女");
        sexDialog.setCancelText("取消");
        sexDialog.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                genderText.setText("男");
                modified = true;
                sexDialog.dismiss();
            }
        });
        //女
        sexDialog.setCenterClickListener(v -> {
            genderText.setText("女");
            modified = true;
            gender = 2;
            sexDialog.dismiss();
        });
        //取消
        sexDialog.setCancelClickListener(v -> sexDialog.dismiss());
        sexDialog.show();
    }

    //选择图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return that carries data replaces avatar and iconPath;
        // a missing icon_path extra sets both to null and skips the image load.
        if (requestCode == 1 && data != null) {
            avatar = data.getStringExtra("icon_path");
            iconPath = avatar;
            if (avatar != null) {
                PicassoUtil.loadAvatar(this, PlatformPreference.INSTANCE.getUserId(), avatar, userIconView, R.drawable.user_default_icon);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***************** 获取用户信息的网络请求过程 *****************/
    private void requestUserInfo() {
        String uid = PlatformPreference.INSTANCE.getUserId();
        // Without a stored user id, no request is made and the login screen opens instead.
        if (TextUtils.isEmpty(uid)) {
            //没有登陆过跳到登陆界面
            WeChatLoginActivity.start(this);
            return;
        }
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        // The request sends this single id under uids and the answer is a list, of which
        // showUserInfo uses the first entry.
        params.put("uids", uid);
        CouponApi.getInstance(this).getUserInfo(params, UserInfoListObj.class, new HttpSuccess() {
            @Override
            public void onResponse(Object response, Integer id) {
                handleResponse((UserInfoListObj) response, id);
            }

            public void handleResponse(UserInfoListObj response, Integer id) {
                hideLoadingDialog();
                // With no data or an empty list nothing is shown or cached, but the loading dialog
                // is still hidden.
                if (response.getData() != null && !response.getData().isEmpty()) {
                    showUserInfo(response);
                    cacheUserInfo(response);
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                // On failure the last cached profile, if one exists, is shown in place of fresh
                // data.
                loadCachedUserInfo();
                hideLoadingDialog();
                ToastUtil.showError(e);
            }
        });
    }

    private void showUserInfo(UserInfoListObj response) {
        List<UserInfoObj> dateBeans = response.getData();
        // Only the first user in the list is read.
        UserInfoObj userInfoObj = dateBeans.get(0);
        Log.d(TAG, "userInfoObj.getAvatar():" + userInfoObj.getAvatar());
        nickname = userInfoObj.getNickname();
        avatar = userInfoObj.getAvatar();
        gender = userInfoObj.getGender();
        signature = userInfoObj.getSignature();
        region = userInfoObj.getRegion();
        iconPath = avatar;
        PicassoUtil.loadAvatar(this, PlatformPreference.INSTANCE.getUserId(), avatar, userIconView, R.drawable.user_default_icon);
        nicknameEdit.setText(nickname);
        addressText.setText(region);
        synopsisEdit.setText(signature);
        // These run after setText, whose text watchers have already copied the new text into
        // editedNickname and editedSignature, so the cursor lands at the end of each field.
        nicknameEdit.setSelection(editedNickname.length());
        synopsisEdit.setSelection(editedSignature.length());
        // Any gender other than 1 or 2, for example 0, shows 未知.
        if (gender == 1) {
            genderText.setText("男");
        } else if (userInfoObj.getGender() == 2) {
            genderText.setText("女");
        } else {
            genderText.setText("未知");
        }
        PlatformPreference.INSTANCE.setNickName(userInfoObj.getNickname());//放在持久化平台中
    }

    /**
     * 存储用户数据
     *
     * @param response
     */
    private void cacheUserInfo(UserInfoListObj response) {
        // The whole list response is stored as JSON under the current user id, so
        // loadCachedUserInfo can parse it back into the same class.
        String json = new Gson().toJson(response);
        List<UserInfoEntry> entrys = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        // An existing row for this user is updated in place; a new row is saved only when none
        // exists.
        if (entrys.size() > 0) {
            UserInfoEntry entry = entrys.get(0);
            entry.setJson(json);
            UserInfoEntry.update(entry);
        } else {
            UserInfoEntry entry = new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(), json);
            entry.save();
        }
    }

    /**
     * 获取用户数据
     */
    private void loadCachedUserInfo() {
        List<UserInfoEntry> entrys = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if (entrys != null && entrys.size() > 0) {
            UserInfoEntry entry = entrys.get(0);
            String json = entry.getJson();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                UserInfoListObj response = gson.fromJson(json, UserInfoListObj.class);
                if (response != null) {
                    showUserInfo(response);
                }
            }
        }
    }

    /***************** 更新用户信息的网络请求过程 *****************/
    private void submitUserInfo() {
        // The loading dialog is shown before validation, so the early return below has to hide it
        // again.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        String uid = PlatformPreference.INSTANCE.getUserId();
        // A null nickname, meaning the field never changed, is rejected the same as an empty one;
        // clearing openAvatarAfterSave keeps a later save from opening the avatar screen.
        if (editedNickname == null || editedNickname.equals("")) {
            ToastUtil.show("昵称不能为空的哦");
            openAvatarAfterSave = false;
            hideLoadingDialog();
            return;
        } else {
            nickname = editedNickname;
        }
        // A null editedSignature means the field never changed, so the loaded signature is sent as
        // it was.
        if (editedSignature != null) {
            signature = editedSignature;
        }
        // Gender and region come straight from the fields the pickers set; the avatar is not part
        // of this request.
        params.put("nickname", nickname);
        params.put("gender", gender);
        params.put("signature", signature);
        params.put("region", region);

        CouponApi.getInstance(this).userUpdate(uid, params, Response.class, new HttpSuccess() {
            @Override
            public void onResponse(Object response, Integer id) {
                handleResponse((Response) response, id);
            }

            public void handleResponse(Response response, Integer id) {
                hideLoadingDialog();
                // Code 0 is the only success; clearing modified leaves isModified depending only
                // on the text comparison.
                if (response.getCode() == 0) {
                    ToastUtil.show("更新用户信息成功");
                    modified = false;
                    if (openAvatarAfterSave) {
                        Intent intent = new Intent();
                        intent.setClass(EditUserInfoActivity.this, ModifyAvatarActivity.class);
                        intent.putExtra("userIcon", iconPath);
                        startActivityForResult(intent, 1);
                        openAvatarAfterSave = false;
                    } else {
                        EditUserInfoActivity.this.finish();
                        // Posts the value 3 on RxBus as the activity finishes.
                        RxBus.getInstance().post(3);
                    }
                } else {
                    ToastUtil.show("更新用户信息失败，请稍后再试！");
                    openAvatarAfterSave = false;
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                hideLoadingDialog();
                ToastUtil.show("网络连接失败 请检查网络！");
                openAvatarAfterSave = false;
            }
        });
    }

    private void showSaveDialog() {
        saveDialogBuilder = new AlertDialog.Builder(this);
        saveDialogBuilder.setMessage("修改还没有保存，需要要保存吗？");
        saveDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the avatar screen without saving; only the sticky flag is cleared, and the
                // edited text stays in the fields.
                modified = false;
                Intent intent = new Intent();
                intent.setClass(EditUserInfoActivity.this, ModifyAvatarActivity.class);
                intent.putExtra("userIcon", iconPath);
                startActivityForResult(intent, 1);
            }
        });
        saveDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before submitUserInfo so that its success handler opens the avatar screen
                // instead of finishing.
                openAvatarAfterSave = true;
                //之后获取头像图片之后进入选择图片界面继续修改图片
                submitUserInfo();
            }
        });
        saveDialogBuilder.show();
    }

    private boolean isModified() {
        // TextUtils.equals treats two nulls as equal, so untouched fields count as unchanged; a
        // difference sets the flag, and text that later matches again does not clear it.
        if (!TextUtils.equals(signature, editedSignature)) {
            modified = true;
        }
        if (!TextUtils.equals(nickname, editedNickname)) {
            modified = true;
        }
        return modified;
    }

}
