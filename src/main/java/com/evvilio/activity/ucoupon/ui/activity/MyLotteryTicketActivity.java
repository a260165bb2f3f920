/*
 * Shows the user's lottery tickets in a pull-to-refresh list that loads PAGE_SIZE tickets per
 * page. initViews sets up the list and triggers the first load. onRefresh reloads page 1 and
 * onLoadMore requests currentPage. loadTickets fetches a page for the logged-in user, passes the
 * items to updateTickets to replace or append, and advances currentPage only after a full page.
 * Tapping a ticket opens a screen chosen by its ticket_type.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.LotteryTicketAdapter;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.LotteryTicketInfo;
import com.evvilio.network.response.LotteryTicketListResponse;

import java.util.List;

public class MyLotteryTicketActivity extends BaseActivity implements PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    public static final int REQUEST_CODE = 76;
    private static final int PAGE_SIZE = 10;
    private static final String TAG = "MyLotteryTicketActivity";

    private PullRefreshLoadRecyclerView recyclerView;
    private LotteryTicketAdapter adapter;
    /**
     * Next page to request. loadTickets sets it to the requested page and adds one after a full
     * page, so it exceeds 1 only once a full page has arrived.
     */
    private int currentPage = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyLotteryTicketActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lottery_ticket);

        recyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);

        initViews();
    }

    private void initViews() {
        adapter = new LotteryTicketAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<LotteryTicketInfo>() {
            @Override
            public void onResult(LotteryTicketInfo element) {
                // Type 1 opens RaffleTicketActivity and type 2 opens CouponActivity. Any other
                // value is only logged, and the tap does nothing.
                if (element.ticket_type == 1) {
                    RaffleTicketActivity.start(MyLotteryTicketActivity.this, element);
                } else if (element.ticket_type == 2) {
                    CouponActivity.start(MyLotteryTicketActivity.this, element);
                } else {
                    Log.e(TAG, "LotteryTicketInfo type value can not be " + element.ticket_type);
                }
            }
        });

        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // With no item animator, the notifyDataSetChanged after a refresh redraws without change
        // animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);

        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();

        loadTickets(true, 1);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshHeader) {
        loadTickets(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }

        // Load more runs only after at least one full page. If the first page returns 7 items,
        // currentPage stays 1 and reaching the end requests nothing. If it returns 10, currentPage
        // becomes 2 and page 2 is requested.
        if (currentPage > 1) {
            loadTickets(false, currentPage);
        }
    }

    private void loadTickets(final boolean isUpdate, int page) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // Without a logged-in user no request is sent, and both the header and the footer are put
        // in state 3.
        if (TextUtils.isEmpty(userId)) {
            recyclerView.getLoadMoreView().setState(3);
            recyclerView.getRefreshView().setState(3);
            return;
        }
        // Recorded before the request, so a refresh resets paging to page 1 even if the call
        // fails.
        currentPage = page;
        CouponApi.getInstance(this).getLotteryTicketList(userId, String.valueOf(page), String.valueOf(PAGE_SIZE), LotteryTicketListResponse.class,
                (data, requestCode) -> {
                    if (data != null && data.getData() != null) {
                        updateTickets(data.getData(), isUpdate);
                        // 刷新Header
                        if (isUpdate) {
                            recyclerView.getRefreshView().setState(0);
                            // Moves the header up by its own height to hide it and returns the
                            // list to zero offset.
                            recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                            recyclerView.getRecyclerView().setTranslationY(0);
                        }

                        // A page shorter than PAGE_SIZE is treated as the last: the footer goes to
                        // state 4 and currentPage is not advanced. A full page advances
                        // currentPage for the next load more.
                        if (data.getData().size() < PAGE_SIZE) {
                            recyclerView.getLoadMoreView().setState(4);
                        } else {
                            recyclerView.getLoadMoreView().setState(0);
                            ++currentPage;
                        }
                    } else {
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer requestCode) {
                        ToastUtil.showError(e);
                        recyclerView.getRefreshView().setState(0);
                        // A failed refresh sets footer state 4, and a failed load more sets state
                        // 3, the same state used for missing data.
                        recyclerView.getLoadMoreView().setState(isUpdate ? 4 : 3);
                    }
                });
    }

    private void updateTickets(List<LotteryTicketInfo> tickets, boolean isRefresh) {
        if (tickets == null) {
            return;
        }
        if (isRefresh) {
            // A refreshed list equal to the adapter's current data, compared element by element,
            // is skipped to avoid a full rebind.
            if (adapter.getData().equals(tickets)) {
                return;
            }
            adapter.setData(tickets);
            adapter.notifyDataSetChanged();
        } else {
            // Load-more pages are appended after the existing items.
            adapter.addItems(tickets);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
