/*
 * Shows a pull-to-refresh, load-more list of activities of the type given in the activity_type
 * argument, and opens a vote detail screen when an item is tapped. initViews wires the list and
 * adapter. initData subscribes to bus tag 4 and loads page 1. Refresh, load-more and bus events
 * all call loadActivities, which requests up to ten items and then replaces or appends the adapter
 * data through updateList. The page field is shared by loadActivities and onLoadMore: it is set to
 * the requested page before the request goes out and is advanced only after a full page arrives.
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
import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.activity.VoteDetailActivity;
import com.evvilio.activity.ucoupon.ui.adapter.ActivityAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ActivityListResponse;
import com.evvilio.network.response.data.ActivityBrief;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class CommunityListFragment3 extends BaseFragment implements PullRefreshLoadRecyclerView.OnRefreshLoadListener{

    public static final String TAG = "CommunityListFragment";
    public static final String ARG_ACTIVITY_TYPE = "activity_type";
    /**
     * Used both as the requested page size and as the end test: a reply with fewer than 10 items
     * sets the load-more view to state 4 and leaves page unchanged.
     */
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView refreshRecyclerView;
    private ActivityAdapter adapter;
    private int activityType;
    /**
     * Next page for load-more, counted from 1. onLoadMore only acts once this is above 1, that is,
     * after at least one full page has arrived.
     */
    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view,container,false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshRecyclerView = rootView.findViewById(R.id.recyclerView);
        unsubscribeAll();

    }

    /**
     * Reads the activity type and builds the adapter with stable ids and a tap handler that opens
     * the item's vote detail. It then attaches the adapter to a fixed-size RecyclerView with no
     * item animator, so whole-list replacements redraw without change animations.
     */
    private void unsubscribeAll() {
        activityType = getArguments().getInt(ARG_ACTIVITY_TYPE);
        adapter = new ActivityAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<ActivityBrief>() {
            @Override
            public void onResult(ActivityBrief result) {
                VoteDetailActivity.start(getActivity(), result.getAid());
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
         registerRefreshEvent();
         loadActivities(true, 1);
    }

    private void registerRefreshEvent(){
        // Every event on tag 4 reloads page 1 as a refresh. The subscription is tied to the
        // DESTROY fragment event.
        RxBus.with(this)
                .option(FragmentEvent.DESTROY)
                .tag(4)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        loadActivities(true,1);
                    }
                }).build();
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView rv, RefreshLayout layout) {
            loadActivities(true,1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView rv, LoadMoreLayout layout) {
            if(layout instanceof LoadMoreFooter){
                ((LoadMoreFooter)layout).initClickListener();
            }
            // For example, if page 1 returns 10 items, page becomes 2 and this call requests page
            // 2. If page 1 returns only 7 items, page stays 1 and load-more does nothing.
            if(page > 1){
                loadActivities(false,page);
            }
    }


    private void loadActivities(final boolean refresh, int page){
        HashMap<String,Object> params = new HashMap<>();
        params.put("type",activityType);
        // Stored before the request is sent, so during the request page holds the requested page
        // rather than the next one.
        this.page = page;
        CouponApi.getInstance(getContext())
                .getActivityList(String.valueOf(page), String.valueOf(PAGE_SIZE), params,
                        ActivityListResponse.class, (response, id) -> {
                            // A null response or null data leaves the list unchanged and sets both
                            // the refresh and load-more views to state 3.
                            if(response != null && response.getData() != null) {
                                updateList(response.getData(), refresh);
                                if(refresh) {
                                    // After a refresh, the refresh view returns to state 0 and is
                                    // moved up by its own height, and the list's vertical offset
                                    // is reset to 0.
                                    refreshRecyclerView.getRefreshView().setState(0);
                                    refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                                    refreshRecyclerView.getRecyclerView().setTranslationY(0);
                                }
                                if(response.getData().size() < PAGE_SIZE) {
                                    refreshRecyclerView.getLoadMoreView().setState(4);
                                }else {
                                    refreshRecyclerView.getLoadMoreView().setState(0);
                                    this.page++;
                                }
                            }else {
                                refreshRecyclerView.getLoadMoreView().setState(3);
                                refreshRecyclerView.getRefreshView().setState(3);
                            }
                        }, new HttpError() {
                            @Override
                            public void onError(Exception e, Integer id) {
                                // A network error keeps the list as it was, shows a toast, and
                                // sets the refresh view to state 0 and the load-more view to state
                                // 4.
                                ToastUtil.showError(e);
                                refreshRecyclerView.getRefreshView().setState(0);
                                refreshRecyclerView.getLoadMoreView().setState(4);
                            }
                        });
    }

    /**
     * With rebind, the list is replaced unless it equals the current data under List.equals, which
     * skips a full redraw when a refresh returns the same items. Whether that match is found
     * depends on ActivityBrief's equals. Without rebind, the items are appended. A null list
     * changes nothing.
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
