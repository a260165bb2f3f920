/*
 * Shows the signed-in user's avatar, nickname and id, or a login prompt, and routes taps on the
 * profile entries to other screens, some of them only when logged in. refreshUserState is the
 * single entry point: when logged in it can show the locally cached profile first and then request
 * a fresh one, and otherwise it shows the prompt. A fetched profile is written to the
 * UserInfoEntry cache as Gson JSON and then bound. Binding also sets the UserInfoManager user and
 * copies group, senior flag, nickname and avatar into PlatformPreference. initData registers bus
 * subscriptions on tags 2, 3 and 7 that rerun refreshUserState.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.UserInfoManager;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.util.PicassoUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.activity.ucoupon.ui.activity.ActivityCreatedActivity;
import com.evvilio.activity.ucoupon.ui.activity.ActivityLotteryTicketActivity;
import com.evvilio.activity.ucoupon.ui.activity.EditUserInfoActivity;
import com.evvilio.activity.ucoupon.ui.activity.MyLotteryTicketActivity;
import com.evvilio.activity.ucoupon.ui.activity.PersonAuthorizeActivity;
import com.evvilio.activity.ucoupon.ui.activity.SettingActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserManualActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserUpdateActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.data.UserInfoObj;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MeFragment";
    private CircleImageView avatarView;
    private TextView nicknameText;
    private TextView hintText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        avatarView = rootView.findViewById(R.id.ic_avatar);
        nicknameText = rootView.findViewById(R.id.login_tv);
        hintText = rootView.findViewById(R.id.login_hint_tv);
        // All entries share this fragment as their click listener, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.login).setOnClickListener(this);
        rootView.findViewById(R.id.merchant_info).setOnClickListener(this);
        rootView.findViewById(R.id.person_authorize).setOnClickListener(this);
        rootView.findViewById(R.id.my_campaigns).setOnClickListener(this);
        rootView.findViewById(R.id.my_lottery_ticket).setOnClickListener(this);
        rootView.findViewById(R.id.activity_lottery_ticket).setOnClickListener(this);
        rootView.findViewById(R.id.user_manual).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        Log.d(TAG,"initData");
        unsubscribeAll();
        // On first display the cached profile is shown at once, then a network request fetches a
        // fresh one to replace it.
        refreshUserState(true,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the cache is not reread. A fresh request goes out only while the nickname
        // still shows the login prompt text, such as when a login completed while the prompt was
        // showing. When logged out, the prompt is shown again.
        refreshUserState(false,TextUtils.equals(getString(R.string.register_immediately_or_register), nicknameText.getText()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers three bus subscriptions, each tied to the DESTROY fragment event. Tags 2 and 7
     * rerun refreshUserState with neither cache nor request, which changes the screen only when
     * logged out, by showing the prompt. Tag 3 requests fresh user info if logged in.
     */
    private void unsubscribeAll() {
        // event 2: login failed
        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(2)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> e) throws Exception {
                        Log.d(TAG,"MSG_ID_LOGIN_FAILED " + " thread = " + Thread.currentThread().getName());
                        refreshUserState(false,false);
                    }
                }).build();

        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(3)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> e) throws Exception {
                        refreshUserState(false,true);
                    }
                }).build();

        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(7)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> e) throws Exception {
                        refreshUserState(false,false);
                    }
                }).build();
    }

    /**
     * The two flags are independent. (true, true) shows the cache and then fetches. (false, true)
     * only fetches. (false, false) does nothing while logged in. Whenever the user is logged out,
     * only the prompt is shown.
     */
    private void refreshUserState(boolean loadCache, boolean request){
        if(ActivityPrefs.getInstance().isLogined()) {
            if(loadCache){
                loadCachedUserInfo();
            }
            if(request){
                fetchUserInfo();
            }
        }else {
           showLoginPrompt();
        }
    }


    private void fetchUserInfo(){
        final String userId = PlatformPreference.INSTANCE.getUserId();
        HashMap<String, Object> params = new HashMap<>();
        // The request sends the current user id under the uids key. The reply is a list, and
        // bindUserInfo uses only its first entry.
        params.put("uids",userId);
        CouponApi.getInstance(getActivity()).getUserInfo(params, UserInfoListObj.class, new HttpSuccess<UserInfoListObj>(){
            @Override
            public void onResponse(UserInfoListObj response, Integer id) {
                // A null response or null or empty data leaves both the screen and the cache
                // unchanged.
                // Failures only show a toast.
                if(response != null && response.getData() != null && !response.getData().isEmpty()){
                    // The cache is written before binding, so the next loadCachedUserInfo reads
                    // this same response.
                    saveUserInfo(response);
                    bindUserInfo(response);
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                ToastUtil.showError(e);
            }
        });
    }

    private void bindUserInfo(UserInfoListObj response ) {
        // Takes the first user in the list. Responses reach this method only after a non-empty
        // check, or as the cached copy of such a response, since saveUserInfo is called only for
        // non-empty data.
        UserInfoObj user = response.getData().get(0);
        UserInfoManager.getInstance().setUserInfo(user);
        String avatarUrl = user.getAvatar();
        Log.d(TAG,"avatarUrl = " + avatarUrl);
        // An empty avatar URL falls back to a fixed default image address. RGB_565 uses two bytes
        // per pixel instead of four, fit() scales the image to the view, and a failed load shows
        // the bundled default icon.
        Picasso.with(getActivity()).load(TextUtils.isEmpty(avatarUrl)?"http://cdn.example/ic_default.jpg":avatarUrl)
                .config(Bitmap.Config.RGB_565).fit().error(R.drawable.user_default_icon).into(avatarView);
        String nickname = user.getNickname();
        // The display falls back to the stored mobile number when the nickname is empty, but the
        // raw nickname, possibly empty, is what gets saved below.
        if(TextUtils.isEmpty(nickname)){
            nickname = PlatformPreference.INSTANCE.getUserMobile();
        }
        nicknameText.setText(nickname);
        hintText.setText(getString(R.string.id_number,PlatformPreference.INSTANCE.getUserId()));
        // These preference writes run on every bind, including binds from the cache, so the
        // preferences follow the last profile bound. The avatar is stored as received, without the
        // default fallback address.
        PlatformPreference.INSTANCE.setGroupId(String.valueOf(user.getFamily_group()));
        PlatformPreference.INSTANCE.setSenior(user.getSenior());
        PlatformPreference.INSTANCE.setNickName(user.getNickname());
        PlatformPreference.INSTANCE.setUserAvatar(avatarUrl);
    }

    private void showLoginPrompt(){
        PicassoUtil.loadResourceImage(getActivity(),avatarView,R.drawable.ic_login);
        nicknameText.setText(R.string.register_immediately_or_register);
        hintText.setText(R.string.login_privilege_hint);
    }

    @Override
    public void onClick(View v) {
        // login and merchant_info require a login and otherwise start the WeChat login from this
        // fragment. person_authorize opens only when ViewUtil.checkVip passes. The remaining
        // entries open their screens directly.
        switch (v.getId()) {
            case R.id.login:
                if(ActivityPrefs.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                }else {
                    WeChatLoginActivity.startFromFragment(this);
                }
                break;
            case R.id.merchant_info:
                if(ActivityPrefs.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), UserUpdateActivity.class));
                }else {
                    WeChatLoginActivity.startFromFragment(this);
                }
                break;
            case R.id.person_authorize:
                if (ViewUtil.checkVip(getContext())) {
                    startActivity(new Intent(getActivity(), PersonAuthorizeActivity.class));
                }
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.user_manual:
                startActivity(new Intent(getActivity(), UserManualActivity.class));
                break;
            case R.id.my_campaigns:
                ActivityCreatedActivity.start(getActivity());
                break;
            case R.id.my_lottery_ticket:
                MyLotteryTicketActivity.start(getActivity());
                break;
            case R.id.activity_lottery_ticket:
                startActivity(new Intent(getActivity(), ActivityLotteryTicketActivity.class));
                break;
        }
    }

    /**
     * Stores the whole response as JSON, one row per user id. If a row already exists for the id,
     * the first one is updated; otherwise a new row is saved.
     */
    private void saveUserInfo(UserInfoListObj response){
        Gson converter = new Gson();
        String json  = converter.toJson(response);
        List<UserInfoEntry> list = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if(list.size() > 0){
            UserInfoEntry entry = list.get(0);
            entry.setJson(json);
            UserInfoEntry.update(entry);
        }else {
            UserInfoEntry entry = new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(),json);
            entry.save();
        }
    }

    /**
     * Reads back the JSON written by saveUserInfo and binds it. A missing row, empty JSON or a
     * null parse result leaves the current display unchanged.
     */
    private void loadCachedUserInfo(){
        List<UserInfoEntry> list = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
        if(list != null && list.size() > 0){
            String json = list.get(0).getJson();
            if(!TextUtils.isEmpty(json)){
                Gson converter = new Gson();
                UserInfoListObj response = converter.fromJson(json,UserInfoListObj.class);
                if(response != null){
                    bindUserInfo(response);
                }
            }
        }
    }
}
