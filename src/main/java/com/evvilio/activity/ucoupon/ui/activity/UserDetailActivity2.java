/*
 * Shows a searched user's profile, read from the launching intent, and leaves the invite action to
 * subclasses. onCreate looks up the views and reads the intent extras, then bindUserInfo fills in
 * avatar, id, region, signature, nickname and gender. It also lets setupInviteButton style the
 * send button and routes taps on it to onInviteClicked. A subclass can run its server request
 * through handBackWhenDone, which posts the user on the bus and returns to the activity named by
 * the from_activity extra.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.CircleImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.SearchUserResponse;

public abstract class UserDetailActivity2 extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_USER_INFO = "userinfo";
    private static final String TAG = "InviteUserActivity";
    private SearchUserResponse.UserInfo userInfo;
    protected CircleImageView avatarIv;
    protected TextView nicknameTv;
    protected TextView userIdTv;
    protected TextView cityTv;
    protected TextView introductionTv;
    protected TextView sexTv;
    protected ViewGroup bgLayout;
    protected Button sendMessageBt;

    protected String activityId;
    /**
     * Class name of the screen to return to. handBackWhenDone builds a ComponentName from it with
     * this context, so it must name an activity in this app.
     */
    protected String fromActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        avatarIv = (CircleImageView) findViewById(R.id.user_detail_user_icon_civ);
        nicknameTv = (TextView) findViewById(R.id.user_detail_user_nickname_tv);
        userIdTv = (TextView) findViewById(R.id.user_detail_user_id_tv);
        cityTv = (TextView) findViewById(R.id.user_detail_user_city_tv);
        introductionTv = (TextView) findViewById(R.id.user_detail_user_introduction_tv);
        sexTv = (TextView) findViewById(R.id.user_detail_user_sex_tv);
        bgLayout = (ViewGroup) findViewById(R.id.user_detail_bg_ll);
        sendMessageBt = (Button) findViewById(R.id.user_detail_send_message_bt);
        activityId = getIntent().getStringExtra("activity_id");
        fromActivity = getIntent().getStringExtra("from_activity");
        // The activity id and the return screen are null when the caller left them out. A missing
        // user extra makes bindUserInfo return early, so the views keep their layout defaults.
        userInfo = (SearchUserResponse.UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        bindUserInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    protected void bindUserInfo(SearchUserResponse.UserInfo userInfo) {
        if (userInfo == null) {
            // With no user, the send button is also never shown or wired, so no invite can start.
            return;
        }


        // An empty resolved path falls back to the fixed default image address below.
        final String avatar_path = StoryUtils.resolveAvatarUrl(userInfo.getUid(), userInfo.getAvatar());
        // Skipping the memory cache on both read and write reloads the avatar on every bind.
        // RGB_565 halves the per-pixel memory compared with ARGB_8888, and a failed load shows the
        // bundled default icon.
        Picasso.with(this).load(TextUtils.isEmpty(avatar_path) ? "http://static.example/ic_default.jpg" : avatar_path)
                .config(Bitmap.Config.RGB_565)
                .error(R.drawable.user_default_icon)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .fit()
                .into(avatarIv);

        userIdTv.setText("ID号:" + userInfo.getUid());
        cityTv.setText(userInfo.getRegion());
        introductionTv.setText(userInfo.getSignature());
        nicknameTv.setText(userInfo.getNickname());
        // Gender 1 gets the male label and background and 2 the female ones. Any other value, such
        // as 0, shows the unknown label over the female background.
        if (userInfo.getGender() == 1) {
            sexTv.setText("男");
            bgLayout.setBackgroundResource(R.drawable.personal_homepage_back_ground_male);
        } else if (userInfo.getGender() == 2) {
            sexTv.setText("女");
            bgLayout.setBackgroundResource(R.drawable.personal_homepage_back_ground_femal);
        }else {
            sexTv.setText("未知");
            bgLayout.setBackgroundResource(R.drawable.personal_homepage_back_ground_femal);
        }

        sendMessageBt.setVisibility(View.VISIBLE);
        sendMessageBt.setText(R.string.invite_join);
        // The subclass hook runs after the shared visibility and text are set, so it can override
        // either of them.
        setupInviteButton(sendMessageBt);
        sendMessageBt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Passes the field set in onCreate, not this method's parameter. Both are the same
                // object when called from onCreate, but after a later call with another user a tap
                // still passes the original one.
                onInviteClicked(UserDetailActivity2.this.userInfo);
            }
        });
    }

    protected abstract void setupInviteButton(Button inviteBtn);

    protected abstract void onInviteClicked(SearchUserResponse.UserInfo userInfo);

    /**
     * For a server call that picks the user: once it succeeds, hands the user back on bus 8 and
     * returns to the screen that opened the search; on an error, shows it.
     */
    protected void handBackWhenDone(SearchUserResponse.UserInfo userInfo, PickCall call) {
        // The loading dialog is hidden on both the success path and the error path, so each call
        // pairs one show with one hide.
        showLoadingDialog();
        call.send((response, statusCode) -> {
            hideLoadingDialog();
            // The user goes out on the bus before navigation. CLEAR_TOP with SINGLE_TOP then
            // brings back the existing instance of the opening screen and closes the screens above
            // it, instead of stacking a new copy.
            RxBus.getInstance().post(8, userInfo);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, fromActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }, (error, errorCode) -> {
            hideLoadingDialog();
            ToastUtil.showError(error);
        });
    }

    /**
     * Lets a subclass wrap any request whose success and error callbacks take these types.
     */
    protected interface PickCall {
        void send(HttpSuccess<Response> onSuccess, HttpError onError);
    }
}
