/*
 * Lists activities fetched from CouponApi with type 7 in a pull-to-refresh, load-more recycler,
 * ten per page. Pulling down requests page 1 and replaces the adapter's items. Reaching the footer
 * requests the current page, which the success callback moves forward only after a full page
 * arrives. onRefresh, onLoadMore and the load callbacks all share the page field and set the
 * header and footer states from each result. Tapping an item whose activity has no raffle tickets
 * shows a toast.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.os.Bundle;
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
import com.evvilio.activity.ucoupon.ui.adapter.ActivityAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ActivityListResponse;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.RaffleTicket;

import java.util.HashMap;
import java.util.List;

public class ActivityLotteryTicketActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    private static final String TAG = "ActivityCreatedActivity";

    /**
     * Serves both as the requested page size and as the full-page threshold, so a reply with fewer
     * than 10 items ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView recyclerView;
    private ActivityAdapter adapter;
    /**
     * One-based index of the next page to request. Each load overwrites it, and a full page
     * increments it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_lottery_ticket);

        recyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void setupRecyclerView() {
        adapter = new ActivityAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<ActivityBrief>() {
            @Override
            public void onResult(ActivityBrief response) {
                List<RaffleTicket> ticketList = response.getTickets();
                // A null or empty ticket list gets the toast. Otherwise only the first ticket's
                // type is read.
                if (ticketList != null && ticketList.size() > 0) {
                    int type = ticketList.get(0).ticket_type;
                } else {
                    ToastUtil.show("当前活动未开启奖券模式");
                }
            }
        });
        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Registers this activity to receive both onRefresh and onLoadMore.
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView fl, RefreshLayout refreshView) {
        loadActivities(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView fl, LoadMoreLayout loadMoreView) {
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).initClickListener();
        }
        // The flag is true while page is still 1, meaning no full page has arrived yet, so the
        // reply replaces the list instead of appending. Example: if the first refresh returned 4
        // items, page stays 1, so a load-more asks for page 1 again and replaces the list.
        loadActivities(page == 1, page);
    }

    /**
     * The flag reaches updateList as its refresh argument: true replaces the adapter data and
     * false appends. page takes the index before the request is sent.
     */
    private void loadActivities(final boolean loadMore, final int index) {
        HashMap attentionParams = new HashMap();
        attentionParams.put("type", 7);
        page = index;
        CouponApi.getInstance(this).getActivityList(String.valueOf(page), String.valueOf(PAGE_SIZE),
                attentionParams,
                ActivityListResponse.class,
                (response, reqId) -> {
                    // A null response or null data puts both the footer and the header in state 3
                    // and leaves the list and page unchanged.
                    if (response == null || response.getData() == null) {
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                        return;
                    }
                    // When the flag is set, an empty result clears the items, hides the refresh
                    // header and sets the footer to state 5.
                    if (response.getData().size() == 0 && loadMore) {
                        updateList(response.getData(), true);
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                        recyclerView.getRecyclerView().setTranslationY(0);
                        recyclerView.getLoadMoreView().setState(5);
                        return;
                    }
                    updateList(response.getData(), loadMore);
                    if (loadMore) {
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                        recyclerView.getRecyclerView().setTranslationY(0);
                    }
                    // Example: with page 2 and 10 items, the footer goes to state 0 and page
                    // becomes 3. With 7 items, the footer goes to state 4 and page stays 2.
                    if (response.getData().size() < PAGE_SIZE) {
                        recyclerView.getLoadMoreView().setState(4);
                    } else {
                        recyclerView.getLoadMoreView().setState(0);
                        page++;
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(Exception error, Integer reqId) {
                        // On error, page keeps the requested index and the list is left as it was.
                        // Only the header (state 0) and the footer (state 4) change.
                        ToastUtil.showError(error);
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getLoadMoreView().setState(4);
                    }
                });
    }

    private void updateList(List<ActivityBrief> activities, boolean refresh) {
        if (activities != null) {
            // When replacing, a list equal to the current data returns early, so no redraw
            // happens. A null list changes nothing in either mode.
            if (refresh) {
                if (adapter.getData().equals(activities))
                    return;
                adapter.setData(activities);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(activities);
            }
        }
    }

}
