/*
 * Lists the members of one card activity through PullRefreshLoadRecyclerView. A pull refresh, and
 * any event posted on bus tag 24, reload page 1, while load-more asks for the page counter's
 * current value. Every request goes through loadMembers, which records the page, replaces or
 * appends the adapter data, and sets the load-more view's state from how the page came back.
 * Tapping a member opens MemberCardUserInfoActivity with the activity's brief and that member.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.MemberCardListAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ConsumptionDetailResponse;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.ConsumptionDetail;

/**
 * The members of one card activity (the cards handed out), page by page. A member opens the
 * screen that renames the card's holder; a rename (bus 24) reloads the list.
 */
public class MemberCardListActivity extends BaseActivity implements PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    public static final String EXTRA_ACTIVITY_BRIEF = "key_activity_brief";
    private static final int PAGE_SIZE = 10;

    protected ActivityBrief activityBrief;
    private PullRefreshLoadRecyclerView recyclerView;
    private MemberCardListAdapter adapter;
    private int page = 1;

    public static void launch(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, MemberCardListActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_list);
        // Read from the extra that launch puts; every request uses its aid.
        activityBrief = getIntent().getParcelableExtra(EXTRA_ACTIVITY_BRIEF);
        adapter = new MemberCardListAdapter(this);
        adapter.setOnItemClickListener(item -> openMember((ConsumptionDetail) item));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.initDefaultLayout();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        // The subscription is built with ActivityEvent.DESTROY, tying it to this screen's
        // lifecycle, and it reloads from page 1 whatever the event carries.
        RxBus.with(this).converter(ActivityEvent.DESTROY).tag(24).onNext(event -> loadMembers(1)).build();
    }

    protected void openMember(ConsumptionDetail member) {
        MemberCardUserInfoActivity.start(this, activityBrief, member);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        loadMembers(1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        // page already points at the next unfetched page, since loadMembers advances it only after
        // a full page.
        loadMembers(page);
    }

    private void loadMembers(final int index) {
        // Recorded before the request, so a refresh resets the counter to 1 even if the request
        // fails.
        page = index;
        CouponApi.getInstance(this).cconsumeDetail(activityBrief.getAid(), String.valueOf(index), String.valueOf(PAGE_SIZE), null,
                ConsumptionDetailResponse.class, (response, tag) -> {
                    recyclerView.getRefreshView().setState(0);
                    // Page 1 replaces the list; later pages are appended.
                    if (index == 1) {
                        adapter.setData(response.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.addItems(response.getData());
                    }
                    // Checked in order: an empty list gives state 5, a short page gives 4, and a
                    // full page gives 0 plus page++. With PAGE_SIZE 10, pages of 10 and then 4
                    // items leave page at 2 and state 4.
                    if (adapter.getDataCount() == 0) {
                        recyclerView.getLoadMoreView().setState(5);
                    } else if (response.getData().size() < PAGE_SIZE) {
                        recyclerView.getLoadMoreView().setState(4);
                    } else {
                        recyclerView.getLoadMoreView().setState(0);
                        page++;
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer tag) {
                        ToastUtil.showError(e);
                        recyclerView.getRefreshView().setState(0);
                        // page is not advanced on failure, so the next load-more asks for the same
                        // page again.
                        recyclerView.getLoadMoreView().setState(3);
                    }
                });
    }
}
