/*
 * Shows a paged story feed in a two-column staggered grid with pull-to-refresh and load-more.
 * loadStories fetches one page of PAGE_SIZE items, replaces the list on refresh or appends on
 * load-more, and moves currentPage forward only after a full page, which is what lets the next
 * load-more run. The reply handlers use recyclerView and adapter, so unsubscribeAll must have set
 * them up before any load starts.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.lorvinix.library.refreshloadlist.overscroll.OverScroll.RefreshOverScrollStaggeredGridLayoutManager;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.HomeStoryAdapter;
import com.evvilio.activity.ucoupon.ui.activity.StoryDetailActivity;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.FriendStoryResponse;

import java.util.List;

/**
 * 首页 -> 朋友圈
 */
public class HomeStoryFragment extends BaseFragment implements
        View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    private static final String TAG = "HomeStoryFragment";

    private static final int PAGE_SIZE = 10;

    /**
     * The page a load-more asks for; it rises above 1 only after a full page, and onLoadMore
     * treats 1 as no more pages.
     */
    private int currentPage = 1;
    private PullRefreshLoadRecyclerView recyclerView;
    private HomeStoryAdapter adapter;

    public HomeStoryFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view_padding_end, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        recyclerView = (PullRefreshLoadRecyclerView) rootView.findViewById(R.id.recyclerView);
        unsubscribeAll();
    }

    /**
     * Builds the list: an adapter with stable ids, taps that open the story detail, and a
     * two-column vertical staggered grid that over-scrolls, so a pull refreshes it.
     */
    private void unsubscribeAll() {
        adapter = new HomeStoryAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<FriendStoryData>() {
            @Override
            public void onResult(FriendStoryData data) {
                StoryDetailActivity.startFromFriendStory(getContext(), data);
            }
        });
        StaggeredGridLayoutManager manager = new RefreshOverScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter)recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    protected void initData() {
        super.initData();
        prepareStories();
        // The first load is a refresh of page 1.
        loadStories(true, 1);
    }

    private void prepareStories() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }


    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        loadStories(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }

        // Example: page 1 returns 10 items, currentPage becomes 2 and this requests page 2; if it
        // returned 7, currentPage stays 1 and nothing is requested.
        if (currentPage > 1) {
            loadStories(false, currentPage);
        }
    }

    private void loadStories(final boolean refresh, int page) {
        // Set before the reply arrives, so a refresh resets paging to 1 even if it later fails.
        currentPage = page;
        CouponApi api = CouponApi.getInstance(getContext());
        api.getAllStory(String.valueOf(page), String.valueOf(PAGE_SIZE),
                null, FriendStoryResponse.class,
                new HttpSuccess<FriendStoryResponse>() {
                    @Override
                    public void onResponse(FriendStoryResponse response, Integer requestCode) {
                        if (response != null && response.getData() != null) {
                            applyStories(response.getData(), refresh);
                            // After a refresh the header goes to state 0 and is moved up by its
                            // own height out of view, and the list returns to its resting offset.
                            if (refresh) {
                                recyclerView.getRefreshView().setState(0);
                                recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                                recyclerView.getRecyclerView().setTranslationY(0);
                            }
                            // A short page sets the footer to state 4 and keeps currentPage,
                            // ending load-more; a full page sets state 0 and advances currentPage,
                            // e.g. from 2 to 3 after page 2.
                            if (response.getData().size() < PAGE_SIZE) {
                                recyclerView.getLoadMoreView().setState(4);
                            } else {
                                recyclerView.getLoadMoreView().setState(0);
                                currentPage++;
                            }
                        } else {
                            // A missing body or data list sets header and footer to state 3
                            // without touching the items or currentPage.
                            recyclerView.getLoadMoreView().setState(3);
                            recyclerView.getRefreshView().setState(3);
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer integer) {
                        ToastUtil.showError(e);
                        // The footer gets state 4 after a failed refresh and 3 after a failed
                        // load-more.
                        recyclerView.getRefreshView().setState(0);
                        recyclerView.getLoadMoreView().setState(refresh ? 4 : 3);
                    }
                });
    }

    /**
     * On refresh, a list equal to the shown one by List.equals, element by element in order,
     * returns early and skips the full redraw; a different list replaces the data. Load-more pages
     * are appended.
     */
    private void applyStories(List<FriendStoryData> data, boolean refresh) {
        if (data != null) {
            if (refresh) {
                if (adapter.getData().equals(data)) {
                    return;
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(data);
            }
        }
    }
}
