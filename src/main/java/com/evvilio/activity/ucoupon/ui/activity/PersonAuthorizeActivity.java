/*
 * Shows the users authorized by the current account and lets the user add or remove them. onCreate
 * connects a RecyclerView to a ParticipantAdapter2, subscribes to RxBus tags 8 and 9, and then
 * fetches the current list from the server. A tag 8 event adds a searched user to the adapter. A
 * tag 9 event opens a confirmation dialog; on confirm, a cancel request is sent and that user is
 * removed. The adapter is the shared state, and each change to it is followed by rewriting the
 * participant count from getItemCount.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.ParticipantAdapter2;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.SearchUserResponse;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.data.UserInfoObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 授权个人
 */
public class PersonAuthorizeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateActivityThirdActivity";

    private ParticipantAdapter2 memberAdapter;
    private TextView participantCount;

    /**
     * The adapter must exist before bindEvents and loadMembers, because both callbacks read
     * memberAdapter. bindEvents runs first, so tag 8 and tag 9 events are handled while the
     * initial list is still loading.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_authorize);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);

        participantCount = findViewById(R.id.participant_number);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new ParticipantAdapter2(this);
        recycler_view.setAdapter(memberAdapter);

        bindEvents();
        //获取所有成员
        loadMembers();
    }

    /**
     * Both subscriptions are tied to ActivityEvent.DESTROY through converter. Payloads that are
     * null or not a SearchUserResponse.UserInfo are ignored.
     */
    private void bindEvents() {
        RxBus.with(this).converter(ActivityEvent.DESTROY).tag(8).onNext(new Consumer<Event<?>>() {
            @Override public void accept(Event<?> event) throws Exception {
                Object payload = event.getPayload();
                if (payload != null && payload instanceof SearchUserResponse.UserInfo) {
                    SearchUserResponse.UserInfo userInfo = (SearchUserResponse.UserInfo) payload;
                    // The adapter's containsItem decides what counts as a duplicate. A user
                    // already listed only produces a toast, and the count stays as it was.
                    if (!memberAdapter.containsItem(userInfo)) {
                        memberAdapter.addItem(userInfo);
                        participantCount.setText(String.valueOf(memberAdapter.getItemCount()));
                    } else {
                        ToastUtil.show("成员已添加,不能重复添加");
                    }
                }
            }
        }).build();
        // Tag 9 does not remove anything directly. It only asks for confirmation; removal happens
        // after the server call that confirmKickOut triggers.
        RxBus.with(this).converter(ActivityEvent.DESTROY).tag(9).onNext(new Consumer<Event<?>>() {
            @Override public void accept(Event<?> event) throws Exception {
                Object payload = event.getPayload();
                if (payload != null && payload instanceof SearchUserResponse.UserInfo) {
                    SearchUserResponse.UserInfo userInfo = (SearchUserResponse.UserInfo) payload;
                    confirmKickOut(userInfo);
                }
            }
        }).build();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search_bar:
                // The search screen opens only while fewer than 10 members are listed. For
                // example, at getDataCount 9 it opens, and at 10 a toast reports the limit
                // instead.
                if (memberAdapter.getDataCount()<10){
                    SearchUserActivity.start(this, 2);
                }else {
                    ToastUtil.show(R.string.excess_number_of_authorized_persons);
                }
                break;
            default:
        }
    }

    /**
     * A loading dialog is shown before the request and hidden in both callbacks. Each UserInfoObj
     * is converted with SearchUserResponse.UserInfo.getUserInfo, and the adapter's data is
     * replaced rather than appended. When getData is null, the list and the count stay as they
     * were.
     */
    private void loadMembers() {
        showLoadingDialog();
        CouponApi.getInstance(this).listAuthorityUser(UserInfoListObj.class, new HttpSuccess<UserInfoListObj>() {
            @Override public void onResponse(UserInfoListObj response, Integer statusCode) {
                hideLoadingDialog();
                if (response.getData() != null) {
                    List<SearchUserResponse.UserInfo> members = new ArrayList<>();
                    for (UserInfoObj userInfo : response.getData()) {
                        members.add(SearchUserResponse.UserInfo.getUserInfo(userInfo));
                    }
                    memberAdapter.setData(members);
                    memberAdapter.notifyDataSetChanged();

                    participantCount.setText(String.valueOf(memberAdapter.getItemCount()));
                }
            }
        }, new HttpError() {
            @Override public void onError(Exception error, Integer errorCode) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });
    }

    /**
     * Sends the user's uid, parsed to an Integer, in a one-element JSON array under allocate_user
     * to cancelAuthorityUser. The user is removed from the adapter only in the success callback,
     * so a failed request leaves the list unchanged. Integer.valueOf throws NumberFormatException
     * if the uid is not numeric.
     */
    private void addMember(final SearchUserResponse.UserInfo userInfo) {
        HashMap<String, Object> params = new HashMap<>();
        JSONArray ary = new JSONArray();
        ary.put(Integer.valueOf(userInfo.getUid()));
        params.put("allocate_user", ary);

        CouponApi.getInstance(this).cancelAuthorityUser(params, Response.class, new HttpSuccess<Response>() {
            @Override public void onResponse(Response response, Integer statusCode) {
                hideLoadingDialog();
                memberAdapter.removeItem(userInfo);
                participantCount.setText(String.valueOf(memberAdapter.getItemCount()));
            }
        }, new HttpError() {
            @Override public void onError(Exception error, Integer errorCode) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });
    }

    private void confirmKickOut(final SearchUserResponse.UserInfo userInfo) {
        String tag = ConfirmDialog.TAG;
        String nickname = userInfo.getNickname();
        // The prompt names the user by nickname and falls back to the uid when the nickname is
        // null or empty.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_kickout, TextUtils.isEmpty(nickname) ? userInfo.getUid() : nickname));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override public void onConfirm(boolean isOk) {
                // Only a confirm with isOk true leads to the server call; dismissing the dialog
                // changes nothing.
                if (isOk) {
                    addMember(userInfo);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }
}
