/*
 * Shows three member-card entry images on a home tab and links each one to an activity of the
 * matching mode. Each time the tab becomes visible, loadActivities fetches the user's type-4
 * activity list. An empty list makes createDefaultActivities send three create requests, one per
 * mode, and their joint success posts a bus tag that initData's subscription answers with another
 * load. The fetched list is kept in activityBriefs only when it holds at least three entries, and
 * clicks read just those first three. Both bus subscriptions end with the fragment's DESTROY
 * event.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.util.ValueHolder;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.activity.ValueCardCenterActivity;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.param.Award;
import com.evvilio.network.param.Ticket;
import com.evvilio.network.response.ActivityListResponse;
import com.evvilio.network.response.CreateActivityResponse;
import com.evvilio.network.response.data.ActivityBrief;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页 -> 卡券
 */
public class HomeMemberCardFragment extends BaseFragment implements
     View.OnClickListener {

    private static final String TAG = "HomeMemberCardFragment";

    /**
     * Assigned only a response list already checked to hold three or more entries, so while
     * non-null, indexes 0 to 2 are valid for onClick's loops.
     */
    private List<ActivityBrief> activityBriefs;

    private ImageView valueCardView, countCardView, scoreCardView;

    public HomeMemberCardFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_member_card, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        valueCardView = (ImageView) rootView.findViewById(R.id.value_card_center);
        countCardView = (ImageView) rootView.findViewById(R.id.counting_card_center);
        scoreCardView = (ImageView) rootView.findViewById(R.id.score_card_center);

        valueCardView.setOnClickListener(this::onClick);
        countCardView.setOnClickListener(this::onClick);
        scoreCardView.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        super.initData();
        // The handlers are registered here, so a later created-tag post from
        // createDefaultActivities finds a listener that reloads the list.
        unsubscribeAll();
    }

    private void unsubscribeAll() {
        // Posting the created tag runs loadActivities again, so the freshly created activities get
        // fetched and their images revealed.
        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(DEFAULT_ACTIVITY_CREATED_CODE)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        loadActivities();
                    }
                })
                .build();

        // The error tag gets an empty consumer, so a failed creation changes nothing here beyond
        // the toast createDefaultActivities shows.
        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(DEFAULT_ACTIVITY_CREATE_ERROR_CODE)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                    }
                })
                .build();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser);

        // Fetches again on every show until a list of three or more is stored; after an empty or
        // two-item response activityBriefs keeps its old value, so a null list leads to another
        // request on the next show.
        if (isVisibleToUser && (activityBriefs == null || activityBriefs.size() < 3)) {
            loadActivities();
        }
    }

    @Override
    public void onClick(View view) {
        // Value card maps to mode 1, counting card to 2 and score card to 3. Only the first three
        // stored activities are scanned, and the first with that mode opens
        // ValueCardCenterActivity; with no match or no list, the tap does nothing. Example: modes
        // [2, 3, 1] and a score tap open index 1.
        int id = view.getId();

        if (id != R.id.value_card_center) {
            if (id != R.id.counting_card_center) {
                if (id == R.id.score_card_center && activityBriefs != null) {
                    for (int i = 0; i < 3; i++) {
                        ActivityBrief brief = activityBriefs.get(i);
                        if (brief.getActivityMode() == 3) {
                            ValueCardCenterActivity.start(getContext(), brief);
                            break;
                        }
                    }
                }
            } else if (activityBriefs != null) {
                for (int i = 0; i < 3; i++) {
                    ActivityBrief brief = activityBriefs.get(i);
                    if (brief.getActivityMode() == 2) {
                        ValueCardCenterActivity.start(getContext(), brief);
                        break;
                    }
                }
            }
        } else if (activityBriefs != null) {
            for (int i = 0; i < 3; i++) {
                ActivityBrief brief = activityBriefs.get(i);
                if (brief.getActivityMode() == 1) {
                    ValueCardCenterActivity.start(getContext(), brief);
                    break;
                }
            }
        }
    }

    /**
     * 读取活动
     */
    private void loadActivities() {
        // Asks for page 1 with up to 10 entries.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 4);

        CouponApi api = CouponApi.getInstance(getContext());
        // activity_mode 1储值卡 2计次卡 3积分卡
        api.getCActivityList(String.valueOf(1), String.valueOf(10), params,
                ActivityListResponse.class, new HttpSuccess<ActivityListResponse>() {
                    @Override
                    public void onResponse(ActivityListResponse response, Integer requestCode) {
                        // An empty list triggers default creation; three or more entries are
                        // stored and reveal one image per mode found among the first three; one or
                        // two entries change nothing. Example: modes [1, 1, 2] reveal the value
                        // and counting images, and the score image keeps whatever visibility it
                        // had.
                        if (response != null && response.getData() != null) {
                            if (response.getData().size() == 0) {
                                createDefaultActivities();
                            } else {
                                if (response.getData().size() >= 3) {
                                    activityBriefs = response.getData();
                                    for (int i = 0; i < 3; i++) {
                                        ActivityBrief brief = activityBriefs.get(i);
                                        if (brief.getActivityMode() == 1) {
                                            valueCardView.setVisibility(View.VISIBLE);
                                        } else if (brief.getActivityMode() == 2) {
                                            countCardView.setVisibility(View.VISIBLE);
                                        } else if (brief.getActivityMode() == 3) {
                                            scoreCardView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer requestCode) {
                        // A failed fetch leaves activityBriefs unchanged, so the next show of the
                        // tab retries if fewer than three are held.
                        ToastUtil.showError(e);
                    }
                });
    }

    /**
     * 创建默认活动
     */
    private void createDefaultActivities() {
        Log.d(TAG, "createActivity");

        // 默认创建3种活动模式；value 记录是否全部创建成功，i 为尚未返回的请求数
        ValueHolder container = new ValueHolder();
        // Every reply, success or failure, lowers the counter, while the flag is cleared by the
        // first failure. Example: three successes take it 3, 2, 1, 0 and the last hides the dialog
        // and posts the created tag; if the second reply fails, the error is shown once and the
        // later success reaches 0 without posting.
        container.i = 3;
        container.value = true;

        showLoadingDialog();

        // The flag check stops further requests only if a failure was already recorded when the
        // loop gets here; otherwise requests go out for modes 1, 2 and 3 in turn.
        for (int idx = 1; idx <= 3; idx++ ) {
            if (!(Boolean) container.value) {
                break;
            }

            HashMap<String, Object> params = buildActivityParams(idx);
            CouponApi.getInstance(getContext())
                    .createCActivity(PlatformPreference.INSTANCE.getUserId(), params,
                            CreateActivityResponse.class, new HttpSuccess<CreateActivityResponse>() {
                                @Override
                                public void onResponse(CreateActivityResponse response, Integer code) {
                                    container.i = container.i - 1;
                                    // Needs both no failure so far and no replies left, so the
                                    // created tag is posted at most once and never after a
                                    // failure.
                                    if ((Boolean) container.value && container.i == 0) {
                                        hideLoadingDialog();
                                        RxBus.getInstance().post(DEFAULT_ACTIVITY_CREATED_CODE);
                                    }
                                }
                            }, new HttpError() {
                                @Override
                                public void onError(Exception e, Integer code) {
                                    container.i = container.i - 1;
                                    // Only the first failure hides the dialog, toasts and posts
                                    // the error tag; later failures just lower the counter.
                                    if ((Boolean) container.value) {
                                        container.value = false;
                                        hideLoadingDialog();
                                        ToastUtil.show(R.string.check_connect_and_retry);
                                        RxBus.getInstance().post(DEFAULT_ACTIVITY_CREATE_ERROR_CODE);
                                    }
                                }
                            });
        }
    }

    /**
     * Bus tags: the first is posted once every default activity is created, the second on the
     * first creation failure.
     */
    private static final int DEFAULT_ACTIVITY_CREATED_CODE = 19;
    private static final int DEFAULT_ACTIVITY_CREATE_ERROR_CODE = 20;

    /**
     * Builds the create form for one mode; a mode outside 1 to 3 leaves out activity_name. Start
     * and end are epoch seconds: start is now, end is a fixed far-future day, and the end value
     * also becomes the ticket's time.
     */
    private HashMap<String, Object> buildActivityParams(int activity_mode) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("pic", "http://images.example/ic_default.jpg");
        if (activity_mode == 1) {
            params.put("activity_name", "储值卡");
        } else if (activity_mode == 2) {
            params.put("activity_name", "计次卡");
        } else if (activity_mode == 3) {
            params.put("activity_name", "积分卡");
        }
        params.put("activity_describe", "会员卡");

        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced, so the end keeps the current time of day.
        calendar.set(Calendar.YEAR, 2050);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 30);
        Calendar now = Calendar.getInstance();

        long start_time = now.getTimeInMillis() / 1000;
        long end_time = calendar.getTimeInMillis() / 1000;

        // 活动开始时间
        params.put("vote_starttime", start_time);
        // 活动结束时间
        params.put("activity_deadline", end_time);
        // 投票总数
        params.put("vote_number", 1);
        // 发起人
        String nickname = PlatformPreference.INSTANCE.getNickName();
        // Falls back to the user ID when the stored nickname is null or empty.
        params.put("sponsor", TextUtils.isEmpty(nickname) ? PlatformPreference.INSTANCE.getUserId() : nickname);
        params.put("invite_mode", 1);
        params.put("contribute_mode", 1);
        // 活动模式 1储值卡 2计次卡 3积分卡
        params.put("activity_mode", activity_mode);
        // 券信息数组
        params.put("tickets", buildTickets(activity_mode, end_time));
        params.put("ticket_mode", 1);

        return params;
    }

    /**
     * Returns a one-element JSON array holding the serialized ticket, whose single award is named
     * after the mode; a mode outside 1 to 3 gives a null award name.
     */
    private JSONArray buildTickets(int activity_mode, long ticket_time) {
        JSONArray array = new JSONArray();
        // 每个活动含有 1 张卡券
        Ticket card = new Ticket();
        card.ticket_describe = "会员卡";
        card.ticket_pic = "http://images.example/ic_default.jpg";

        card.ticket_type = 2;

        card.ticket_time = ticket_time;
        // 每个卡券包含 1 个奖品
        List<Award> awards = new ArrayList<>();
        String brief = null;
        if (activity_mode == 1) {
            brief = "储值卡";
        } else if (activity_mode == 2) {
            brief = "计次卡";
        } else if (activity_mode == 3) {
            brief = "积分卡";
        }
        Award award = new Award(brief, "10000000");
        awards.add(award);
        card.awards = awards;

        array.put(card.toJSON());

        return array;
    }
}
