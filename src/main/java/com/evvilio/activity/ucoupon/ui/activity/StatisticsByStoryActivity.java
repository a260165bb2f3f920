/*
 * Shows per-story statistics for an activity as a list paged by the server, ten stories per
 * request. The page field holds the next page to ask for. A refresh requests page 1 and replaces
 * the adapter data; load-more requests the stored page and appends. The page advances only after a
 * full page arrives. Tapping a story opens ConsumptionDetailActivity for that story id.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.ui.adapter.StatisticsByStoryAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.StatisticsByStoryResponse;
import com.evvilio.network.response.data.StatisticsByStoryDetail;

import java.util.List;

public class StatisticsByStoryActivity extends BaseActivity
        implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    private static final String TAG = "StatisticsByStoryActivity";

    private static final String ACTIVITY_DETAIL_KEY = "activity_detail";
    /**
     * Sent to the server as the page size and used as the full-page threshold: a response shorter
     * than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView recyclerView;
    private StatisticsByStoryAdapter adapter;
    private ActivityDetail activityDetail;
    /**
     * Starts at 1; loadStories sets it to the requested page and the callback increments it after
     * each full page.
     */
    private int page = 1;

    public static void start(Activity activity, ActivityDetail activityDetail) {
        Intent intent = new Intent(activity, StatisticsByStoryActivity.class);
        intent.putExtra(ACTIVITY_DETAIL_KEY, activityDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_statistics_by_story);
        // The activity id inside this detail is checked before every request, and loading stops
        // while it is empty.
        activityDetail = getIntent().getParcelableExtra(ACTIVITY_DETAIL_KEY);
        recyclerView = findViewById(R.id.recycler_view);

        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    private void setupRecyclerView() {
        adapter = new StatisticsByStoryAdapter(this);
        adapter.setOnItemClickListener(new ResultCallback<StatisticsByStoryDetail>() {
            @Override
            public void onResult(StatisticsByStoryDetail result) {
                // Opens the detail screen with the tapped story's id, the activity mode and the
                // value 2.
                ConsumptionDetailActivity.start(StatisticsByStoryActivity.this, result.getStoryId(), activityDetail.getActivityMode(), 2);
            }
        });
        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        // A pull-to-refresh always restarts at page 1 in replace mode.
        loadStories(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }

        // While page is still 1, nothing beyond a short first page has loaded, so load-more
        // replaces the list instead of appending.
        loadStories(page == 1, page);
    }

    /**
     * Requests one server page and updates the adapter, the header and the footer from the result.
     */
    private void loadStories(final boolean refresh, int page) {
        if (TextUtils.isEmpty(activityDetail.getAid())) {
            return;
        }
        // Stored before the call so that the callback's increment starts from the requested page.
        this.page = page;
        CouponApi.getInstance(this).statisticsByStory(activityDetail.getAid(), String.valueOf(page), String.valueOf(PAGE_SIZE), null, StatisticsByStoryResponse.class,
                (response, index) -> {
                    // A null response or a null data list sets both header and footer to state 3,
                    // and the page is not advanced.
                    if (response == null) {
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                        return;
                    }
                    if (response.getData() == null) {
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                        return;
                    }
                    // An empty refresh clears the adapter, closes the header and sets the footer
                    // state.
                    if (response.getData().size() == 0 && refresh) {
                        // Passing the empty list with refresh set clears the adapter unless it is
                        // already empty.
                        updateStories(response.getData(), true);
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                        recyclerView.getRecyclerView().setTranslationY(0);
                        recyclerView.getLoadMoreView().setState(5);
                        return;
                    }
                    // A non-empty result replaces the list on refresh and appends on load-more; on
                    // refresh the header is closed and the list offset reset.
                    updateStories(response.getData(), refresh);
                    if (refresh) {
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                        recyclerView.getRecyclerView().setTranslationY(0);
                    }
                    // A short page ends paging: requesting page 3 and getting 7 items sets the
                    // footer to state 4 and leaves page at 3.
                    if (response.getData().size() < PAGE_SIZE) {
                        recyclerView.getLoadMoreView().setState(4);
                    } else {
                        recyclerView.getLoadMoreView().setState(0);
                        // A full page of 10 moves page on, e.g. from 3 to 4, ready for the next
                        // load-more.
                        StatisticsByStoryActivity.this.page++;
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer index) {
                        // After an error page keeps the requested value, so the next load-more
                        // asks for the same page again.
                        ToastUtil.showError(e);
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getLoadMoreView().setState(3);
                    }
                });
    }

    /**
     * Replaces the adapter data on refresh and appends otherwise; a null list changes nothing.
     */
    private void updateStories(List<StatisticsByStoryDetail> page, boolean refresh) {
        if (page != null) {
            if (refresh) {
                // If a refresh returns a list equal to what is shown, the adapter is left alone
                // and no notify is sent.
                if (adapter.getData().equals(page)) {
                    return;
                }
                adapter.setData(page);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(page);
            }
        }
    }
}
