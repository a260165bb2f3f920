/*
 * Shows the result of a keyword search, taken from the KEYWORD argument, as a one-item
 * pull-to-refresh list. Tapping the item opens a poster or raffle detail screen depending on its
 * activity mode. initViews reads the keyword and wires the list, and initData loads page 1.
 * Refresh and load-more both call loadActivities, which sends the keyword with type 1 and wraps
 * the single returned activity in a list. Every call passes true for refresh, so each successful
 * answer replaces the adapter contents instead of adding to them.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.RaffleActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.adapter.ActivityAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ActivityResponse;
import com.evvilio.network.response.data.ActivityBrief;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityFragment2 extends BaseFragment implements View.OnClickListener,
        PullRefreshLoadRecyclerView.OnRefreshLoadListener{

    private static final String TAG = "HomeActivityFragment";
    private static final int PAGE_SIZE = 10;
    private PullRefreshLoadRecyclerView refreshRecyclerView;
    private ActivityAdapter adapter;
    private String keyword;
    /**
     * Page sent with the search. loadActivities overwrites it with the requested page, and nothing
     * in this class advances it, so load-more sends the same page again.
     */
    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view,container,false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        keyword = getArguments().getString("KEYWORD");
        refreshRecyclerView = rootView.findViewById(R.id.recyclerView);
        unsubscribeAll();
    }

    private void unsubscribeAll() {
        adapter = new ActivityAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<ActivityBrief>() {
            @Override
            public void onResult(ActivityBrief result) {
                // Mode 3 or higher opens the poster detail, and mode 1 or 2 opens the raffle
                // detail. For example, mode 2 fails the first test and passes 1 <= 2. Any mode
                // below 1 only shows a toast asking the user to refresh.
                if (result.getActivityMode() >= 3) {
                    PosterActivityDetailActivity.launch(getActivity(), result.getAid());
                } else if (1 <= result.getActivityMode()) {
                    RaffleActivityDetailActivity.start(getActivity(), result.getAid());
                } else {
                    ToastUtil.show("数据错误，请重新刷新");
                }
            }
        });
        refreshRecyclerView.initDefaultLayout();
        refreshRecyclerView.getRecyclerView().setHasFixedSize(true);
        refreshRecyclerView.getRecyclerView().setItemAnimator(null);
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter)refreshRecyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    protected void initData() {
        super.initData();
        loadActivities(true, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView rv, RefreshLayout layout) {
        loadActivities(true,1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView rv, LoadMoreLayout layout) {
        // A search answers with its one campaign, so a load-more loads it again in place of the
        // shown one rather than after it.
        loadActivities(true,this.page);
    }


    private void loadActivities(final boolean refresh, int page){
        HashMap<String,Object> params = new HashMap<>();
        params.put("key",keyword);
        params.put("type",1);
        this.page = page;
        CouponApi.getInstance(getContext())
                .search(String.valueOf(page), String.valueOf(PAGE_SIZE), params, ActivityResponse.class, (response, id) -> {
                    // The single ActivityBrief in data is wrapped in a new list so it can take the
                    // same updateList path as a page of results.
                    if(response != null && response.getData() != null) {
                        ArrayList<ActivityBrief> activityList = new ArrayList<>();
                        activityList.add(response.getData());
                        updateList(activityList, refresh);
                        if(refresh) {
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                        }
                        // After any successful search the load-more view is set to state 4,
                        // whether or not the call was a refresh, since one item is all a search
                        // returns.
                        refreshRecyclerView.getLoadMoreView().setState(4);
                    }else {
                        // A null response or null data sets both views to state 3 and leaves the
                        // shown item in place.
                        refreshRecyclerView.getLoadMoreView().setState(3);
                        refreshRecyclerView.getRefreshView().setState(3);
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer id) {
                        // An error shows a toast, sets the refresh view to state 0 and the
                        // load-more view to state 4, and leaves the list unchanged.
                        ToastUtil.showError(e);
                        refreshRecyclerView.getRefreshView().setState(0);
                        refreshRecyclerView.getLoadMoreView().setState(4);
                    }
                });
    }

    /**
     * With rebind, the data is replaced unless the new list equals the current one, in which case
     * nothing is redrawn. For a one-item list, this happens when the returned item equals the
     * shown one under ActivityBrief's equals. Without rebind, the items are appended. A null list
     * is ignored.
     */
    private void updateList(List<ActivityBrief> list, boolean rebind){
        if(list != null){
            if(rebind) {
                if(adapter.getData().equals(list)){
                    return;
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }else {
                adapter.addItems(list);
            }
        }
    }
}
