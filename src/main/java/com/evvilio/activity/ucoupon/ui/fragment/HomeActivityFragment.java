/*
 * Shows a paged, pull-to-refresh list of campaigns and opens a detail screen for a tapped item.
 * initViews builds the adapter, footer and listeners through unsubscribeAll. initData registers
 * three RxBus reload triggers and loads page 1. Every load goes through loadPage, which records
 * the requested page in pageNumber and asks for PAGE_SIZE items. On reply it replaces or appends
 * the adapter data and moves the refresh and load-more views to new states, advancing pageNumber
 * only after a full page so onLoadMore knows which page to fetch next.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.RaffleActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.adapter.ActivityAdapter;
import com.evvilio.activity.ucoupon.ui.widget.LoadMoreFooter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ActivityListResponse;
import com.evvilio.network.response.data.ActivityBrief;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HomeActivityFragment
 */
public class HomeActivityFragment extends BaseFragment implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    private static final String TAG = "HomeActivityFragment";

    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, 1-based; loadPage sets it to the requested page and increments it
     * after a full page.
     */
    private int pageNumber = 1;

    private PullRefreshLoadRecyclerView recyclerView;
    private ActivityAdapter activityAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = (PullRefreshLoadRecyclerView) rootView.findViewById(R.id.recyclerView);
        unsubscribeAll();
    }

    private void unsubscribeAll() {
        activityAdapter = new ActivityAdapter(getContext());
        activityAdapter.setHasStableIds(true);

        activityAdapter.setOnItemClickListener(activityBrief -> {
            // Modes of 3 and above open the poster detail, 1 and 2 the raffle detail, and anything
            // below 1 only shows an error toast; for example mode 2 goes to
            // RaffleActivityDetailActivity.
            if (activityBrief.getActivityMode() >= 3) {
                PosterActivityDetailActivity.launch(getActivity(), activityBrief.getAid());
            } else if (1 <= activityBrief.getActivityMode()) {
                //抽奖类型活动
                RaffleActivityDetailActivity.start(getActivity(), activityBrief.getAid());
            } else {
                ToastUtil.show("数据错误，请重新刷新");
            }
        });

        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // Item animations are turned off, so data changes redraw rows without animating them.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(activityAdapter);

        LoadMoreFooter loadMoreFooter = new LoadMoreFooter(getContext());

        SpannableString spannableString = new SpannableString(getString(R.string.activity_empty_hint));
        // The span runs from 0 to the hint's length, so the whole empty-list hint is drawn in the
        // theme color.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        loadMoreFooter.setEmptyHint(spannableString);
        loadMoreFooter.initClickListener();
        recyclerView.setLoadMoreView(loadMoreFooter);


        recyclerView.setLoadRefreshListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        registerRefreshEvents();

        loadPage(true, 1);
    }

    /**
     * Subscribes to RxBus tags 4, 5 and 1, each built with FragmentEvent.DESTROY as its option; an
     * event on any of them reloads page 1 as a reset, the same as a pull to refresh.
     */
    private void registerRefreshEvents() {
        RxBus.with(this).option(FragmentEvent.DESTROY).tag(4).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadPage(true, 1);
            }
        }).build();

        RxBus.with(this).option(FragmentEvent.DESTROY).tag(5).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadPage(true, 1);
            }
        }).build();

        RxBus.with(this).option(FragmentEvent.DESTROY).tag(1).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadPage(true, 1);
            }
        }).build();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

    }


    /**
     * 调起接口请求刷新数据
     *
     * @param recyclerView
     * @param layout
     */
    @Override
    public void onRefresh(PullRefreshLoadRecyclerView recyclerView, RefreshLayout layout) {
        loadPage(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout layout) {
        // isReset is true only while pageNumber is still 1, meaning no full first page has arrived
        // yet, so the next load replaces the list. After a full first page pageNumber is 2, and
        // this calls loadPage(false, 2), which appends.
        loadPage(pageNumber == 1, pageNumber);
    }

    private void loadPage(final boolean isReset, final int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        // Every request carries type 4 alongside the page number and PAGE_SIZE, both sent as
        // strings.
        params.put("type", 4);
        // Stored before the request, so after a failure the next load-more asks for the same page
        // again.
        this.pageNumber = pageNumber;
        CouponApi.getInstance(getContext()).getActivityList(String.valueOf(pageNumber), String.valueOf(PAGE_SIZE),
                params, ActivityListResponse.class, (activityListResponse, tag) -> {
                    if (activityListResponse == null || activityListResponse.getData() == null) {
                        // A missing body or data list puts both views into state 3 and leaves the
                        // adapter unchanged.
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                        return;
                    }

                    if (isReset) {
                        recyclerView.getRefreshView().setState(0);
                        // Hides the refresh header by moving it up by its own height and puts the
                        // list back at offset 0.
                        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                        recyclerView.getRecyclerView().setTranslationY(0);
                    }

                    // An empty first page clears the adapter data and sets state 5.
                    if (isReset && activityListResponse.getData().size() == 0) {
                        applyActivityList(activityListResponse.getData(), true);
                        recyclerView.getLoadMoreView().setState(5);
                        return;
                    }

                    applyActivityList(activityListResponse.getData(), isReset);

                    // A short page, under PAGE_SIZE items, sets state 4 and keeps pageNumber; a
                    // full page of 10 sets state 0 and advances pageNumber so the next load-more
                    // fetches the following page.
                    if (activityListResponse.getData().size() < PAGE_SIZE) {
                        recyclerView.getLoadMoreView().setState(4);
                    } else {
                        recyclerView.getLoadMoreView().setState(0);
                        HomeActivityFragment.this.pageNumber++;
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e,Integer type) {
                        ToastUtil.showError(e);
                        recyclerView.getRefreshView().setState(0);
                        // On failure a reset load sets load-more state 4 and a paging load sets
                        // state 3; pageNumber is left as requested.
                        recyclerView.getLoadMoreView().setState(isReset ? 4 : 3);
                    }
                });
    }


    /**
     * A null list is ignored. On reset, a list equal to the adapter's current data returns early
     * without notifying; otherwise the data is replaced and the whole list redrawn. Non-reset
     * lists are appended through addItems.
     */
    private void applyActivityList(List<ActivityBrief> activityList, boolean isReset) {
        if (activityList != null) {
            if (isReset) {
                if (activityAdapter.getData().equals(activityList)) {
                    return;
                }
                activityAdapter.setData(activityList);
                activityAdapter.notifyDataSetChanged();

            } else {
                activityAdapter.addItems(activityList);
            }
        }
    }

}
