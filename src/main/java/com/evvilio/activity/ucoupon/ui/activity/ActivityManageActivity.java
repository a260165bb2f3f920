/*
 * Lets the creator of one activity manage it: rename it, change its background, invite or remove
 * members, and delete it. The ActivityDetail passed to start is read in onCreate and shared by
 * every handler. Its member count and name are edited in place as server calls succeed. Members
 * are listed ten per page from CouponApi in a refresh/load-more recycler, paged through the page
 * field. Two RxBus subscriptions, on tags 12 and 8, update the vote number and add invited users.
 * Every member-count change is posted on tag 13 with the new count.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.ActivityInfo;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.model.ActivityParticipant;
import com.evvilio.activity.ucoupon.model.ActivityRuleParam;
import com.evvilio.activity.ucoupon.ui.adapter.ParticipantAdapter;
import com.evvilio.activity.ucoupon.ui.popup.InputPopup;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.ParticipantListResponse;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.SearchUserResponse;
import com.evvilio.network.response.data.Participant;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ActivityManageActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    /**
     * Intent extra key for the Parcelable ActivityDetail. onCreate reads its aid straight away, so
     * the extra must be present.
     */
    public static final String EXTRA_ACTIVITY_DETAIL = "KEY_ACTIVITY_DETAIL";
    public static final String EXTRA_KICK_PARTICIPANT = "KEY_KICK_PARTICIPANT";

    private PullRefreshLoadRecyclerView recyclerView;
    private ParticipantAdapter adapter;
    private TextView participantCountView;
    private ActivityDetail activityDetail;
    private String activityId;
    /**
     * Last input popup shown. onEditConfirmed reads its title and text, and does nothing while it
     * is still null.
     */
    private InputPopup editDialog;
    private static final int PAGE_SIZE = 10;
    /**
     * One-based next page of participants. loadParticipants sets it to the requested index and
     * raises it after a full page.
     */
    private int page = 1;

    public static void start(Activity activity, ActivityDetail detail) {
        Intent intent = new Intent(activity, ActivityManageActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_DETAIL, detail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        // Without this extra, getParcelableExtra gives null and getAid throws, so the screen has
        // to be launched through start.
        activityDetail = getIntent().getParcelableExtra(EXTRA_ACTIVITY_DETAIL);
        activityId = activityDetail.getAid();
        // The recycler and the views are set up before the bus handlers are registered, since
        // those handlers write to adapter and participantCountView.
        initRecyclerView();
        initViews();
        registerBusEvents();
    }

    private void initRecyclerView() {
        recyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        // Row clicks from the adapter are routed into onClick, which tells them apart by view id.
        adapter = new ParticipantAdapter(this, this::onClick);

        adapter.setHasStableIds(true);
        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    private void initViews() {
        TextView activityNameView = (TextView) findViewById(R.id.manage_tv_activity_name);
        TextView deleteView = (TextView) findViewById(R.id.delete);
        participantCountView = (TextView) findViewById(R.id.manage_tv_participant_num);
        // The label is rewritten with the same format string each time an invite or a kick changes
        // the member count.
        participantCountView.setText(getString(R.string.participant_num, activityDetail.getMemberNum()));
        activityNameView.setText(activityDetail.getActivityName());
        // Delete is enabled only while getExtraCount is below 10: 9 enables it, and 10 disables
        // it.
        deleteView.setEnabled(activityDetail.getExtraCount() < 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.avatar:
                // The tapped view's tag must hold an ActivityParticipant, or this cast throws.
                ActivityParticipant participant = (ActivityParticipant) v.getTag();
                UserDetailActivity.startWithUserId(this, participant.getUid());
                break;
            case R.id.kickoff:
                participant = (ActivityParticipant) v.getTag();
                confirmKick(participant);
                break;
            case R.id.delete:
                confirmDelete();
                break;
            case R.id.invite:
                // Users invited there come back through the tag 8 bus subscription, not through an
                // activity result.
                SearchUserActivity.start(this, activityId, SearchUserActivity.ACTION_TYPE_SECOND);
                break;
            case R.id.tv_inputConfirm:
                onEditConfirmed();
                break;
            case R.id.manage_activity_bg:
                // Opens the avatar-editing screen with the creator's uid, the activity's picture
                // URL, the background title and the activity id.
                ModifyAvatarActivity.start(this, activityDetail.getCreatorUid(), activityDetail.getPicUrl(), true, getString(R.string.activity_bg), activityId);
                break;
            case R.id.manage_tv_activity_name:
                // The popup's confirm listener is this activity. onEditConfirmed later picks the
                // action by comparing this title.
                showEditDialog(getString(R.string.edit_activity_name), getString(R.string.input_community_name_error_hint));
                break;
        }
    }

    private void registerBusEvents() {
        // Each subscription is given ActivityEvent.DESTROY for the converter, tying it to this
        // activity's destroy event.
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(12)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        Object data = event.getPayload();
                        if (data != null && data instanceof ActivityRuleParam) {
                            ActivityRuleParam param = (ActivityRuleParam) data;
                            // Only a param whose ruleName equals this activity's id applies, and
                            // it changes only the model's vote number, not any view.
                            if (TextUtils.equals(param.ruleName, activityId)) {
                                activityDetail.setVoteNumber(param.limit);
                            }
                        }
                    }
                })
                .build();
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(8)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        Object o = event.getPayload();
                        // An invited user is wrapped as a Participant of this activity and
                        // inserted at the top unless already listed. Example: a count of 5 becomes
                        // 6, the label shows 6, and an ActivityInfo with memberNum 6 and this aid
                        // is posted on tag 13.
                        if (o != null && o instanceof SearchUserResponse.UserInfo) {
                            SearchUserResponse.UserInfo info = (SearchUserResponse.UserInfo) o;
                            Participant participant = new Participant();
                            participant.setUid(info.getUid());
                            participant.setAvatar(info.getAvatar());
                            participant.setNickname(info.getNickname());
                            ActivityParticipant activityParticipant = new ActivityParticipant(participant, activityId);
                            if (!adapter.containsParticipant(activityParticipant)) {
                                adapter.insertItem(0, activityParticipant);
                                activityDetail.setMemberNum(activityDetail.getMemberNum() + 1);
                                participantCountView.setText(getString(R.string.participant_num,
                                        activityDetail.getMemberNum()));
                                ActivityInfo eventData = new ActivityInfo();
                                eventData.memberNum = activityDetail.getMemberNum();
                                eventData.aid = activityId;
                                RxBus.getInstance().post(13, eventData);
                            } else {
                                // A duplicate only shows the toast. The list, the count and the
                                // bus stay unchanged.
                                ToastUtil.show("成员已添加,不能重复添加");
                            }
                        }
                    }
                })
                .build();
    }

    private void onEditConfirmed() {
        if (editDialog != null) {
            CharSequence title = editDialog.getTitle();
            String text = editDialog.getInputEdit().getText().toString();
            // Only the activity-name title triggers a server call. The popup is dismissed
            // afterwards in every case, even when nothing was sent.
            if (TextUtils.equals(title, getString(R.string.edit_activity_name))) {
                renameActivity(text);
            }
            editDialog.dismiss();
        }
    }

    /**
     * Sends the new name under the key that campaign creation uses; the screen shows it once the
     * server has taken it.
     */
    private void renameActivity(final String name) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity_name", name);
        CouponApi.getInstance(this).updateActivity(activityId, params, Response.class, new HttpSuccess<Response>() {
            @Override
            public void onResponse(Response response, Integer tag) {
                hideLoadingDialog();
                // A null reply or a non-zero code leaves the old name in place. The loading dialog
                // is hidden either way.
                if (response != null && response.getCode() == 0) {
                    activityDetail.setActivityName(name);
                    ((TextView) findViewById(R.id.manage_tv_activity_name)).setText(name);
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer tag) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });
    }

    private void showEditDialog(String title, String hint) {
        editDialog = new InputPopup(this, title, hint);
        EditText editText = editDialog.getInputEdit();
        if (editText != null) {
            // A phone-number title gets phone input limited to 11 characters. Every other title
            // gets text input limited to 16.
            if (TextUtils.equals(title, getString(R.string.edit_contact_phone))) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editDialog.setMaxLength(11);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editDialog.setMaxLength(16);
            }
        }
        editDialog.setConfirmClickListener(this);
        editDialog.show();
    }

    private void startEditActivity(int type) {
        Intent intent = new Intent(this, CommonEditActivity.class);
        intent.putExtra("EDIT_TYPE", type);
        // The edit type doubles as the request code, so a result comes back under the same number.
        startActivityForResult(intent, type);
    }

    private void confirmDelete() {
        String tag = ConfirmDialog.TAG;
        // Deletion starts only if the listener reports true. Cancelling just closes the dialog.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_to_delete_activity));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    deleteActivity();
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView fl, RefreshLayout refreshView) {
        // Always requests page 1 with the replace flag, whatever page currently holds.
        loadParticipants(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView fl, LoadMoreLayout loadMoreView) {
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).initClickListener();
        }
        // While page is still 1, the flag is true and the reply replaces the list. After a full
        // page it is false and rows are appended.
        loadParticipants(page == 1, page);
    }


    private void deleteActivity() {
        showLoadingDialog();
        String aid = activityDetail.getAid();
        // Any successful reply shows the success toast, posts bus event 5 with no payload, opens
        // MainActivity and finishes this screen.
        CouponApi.getInstance(this).deleteActivity(aid, Response.class, new HttpSuccess<Response>() {
            @Override
            public void onResponse(Response response, Integer tag) {
                hideLoadingDialog();
                ToastUtil.show(R.string.delete_activity_success);
                RxBus.getInstance().post(5);
                Intent intent = new Intent(ActivityManageActivity.this, MainActivity.class);
                startActivity(intent);
                ActivityManageActivity.this.finish();
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer tag) {
                hideLoadingDialog();
                ToastUtil.showError(error);
            }
        });

    }

    /**
     * page is set to the requested index, and goes up only when a full PAGE_SIZE page arrives.
     * For example, 10 participants move page from 1 to 2. 4 participants set the footer to state 4 and leave page as it is. An error puts the header in
     * state 0 and the footer in state 3, so a tap on it retries the same page.
     */
    private void loadParticipants(final boolean refresh, final int index) {
        HashMap<String, Object> attentionParams = new HashMap();
        attentionParams.put("aid", activityId);
        // page takes the requested index before the request goes out, so a failed load leaves it
        // there.
        page = index;
        CouponApi.getInstance(this).getParticipantList(String.valueOf(index), String.valueOf(PAGE_SIZE),
                attentionParams,
                ParticipantListResponse.class,
                new HttpSuccess<ParticipantListResponse>() {
                    @Override
                    public void onResponse(ParticipantListResponse response, Integer tag) {
                        // A null response or null data sets both views to state 3 without touching
                        // the list or page.
                        if (response == null || response.getData() == null) {
                            recyclerView.getLoadMoreView().setState(3);
                            recyclerView.getRefreshView().setState(3);
                            return;
                        }
                        // An empty reply is handled like any other: on refresh it replaces the
                        // list with nothing, and then the size check sets the footer to state 4.
                        updateParticipants(response.getData(), refresh);
                        if (refresh) {
                            recyclerView.getRefreshView().setState(0);
                            recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                            recyclerView.getRecyclerView().setTranslationY(0);
                        }
                        if (response.getData().size() < PAGE_SIZE) {
                            recyclerView.getLoadMoreView().setState(4);
                        } else {
                            recyclerView.getLoadMoreView().setState(0);
                            page++;
                        }
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(Exception error, Integer tag) {
                        ToastUtil.showError(error);
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getLoadMoreView().setState(3);
                    }
                });
    }

    private void updateParticipants(List<Participant> participants, boolean refresh) {
        if (participants != null) {
            // Each server Participant is paired with activityId, so these rows can be compared
            // with those added by invites and removed by kicks.
            List<ActivityParticipant> activityParticipants = new ArrayList<>();
            for (int i = 0; i < participants.size(); i++) {
                activityParticipants.add(new ActivityParticipant(participants.get(i), activityId));
            }
            if (refresh) {
                // When the list equals the current data, the method returns without calling
                // notifyDataSetChanged. A null list changes nothing.
                if (adapter.getData().equals(activityParticipants))
                    return;
                adapter.setData(activityParticipants);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(activityParticipants);
            }
        }
    }


    private void kickParticipant(final ActivityParticipant participant) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        // The members field is a JSON array holding one uid, so each call removes a single
        // participant.
        JSONArray users = new JSONArray();
        users.put(participant.getUid());
        params.put("members", users);
        CouponApi.getInstance(this).kickParticipant(activityId, params,
                ParticipantListResponse.class,
                new HttpSuccess<ParticipantListResponse>() {
                    @Override
                    public void onResponse(ParticipantListResponse response, Integer tag) {
                        hideLoadingDialog();
                        // The row is looked up again when the reply arrives. If it is gone (-1),
                        // the count, the list and the bus are left unchanged. Example: with the
                        // row found, a count of 6 becomes 5, the row is removed, and memberNum 5
                        // is posted on tag 13.
                        int pos = adapter.indexOfParticipant(participant);
                        if (pos != -1) {
                            activityDetail.setMemberNum(activityDetail.getMemberNum() - 1);
                            participantCountView.setText(getString(R.string.participant_num,
                                    activityDetail.getMemberNum()));
                            adapter.removeItemAt(pos);
                            ActivityInfo eventData = new ActivityInfo();
                            eventData.memberNum = activityDetail.getMemberNum();
                            eventData.aid = activityId;
                            RxBus.getInstance().post(13, eventData);
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer tag) {
                        hideLoadingDialog();
                        ToastUtil.showError(error);
                    }
                });
    }

    private void confirmKick(final ActivityParticipant participant) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_to_kick_participant));
        // kickParticipant runs only when the listener reports true, with the participant captured
        // from the tapped row.
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    kickParticipant(participant);
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), tag);
    }
}
