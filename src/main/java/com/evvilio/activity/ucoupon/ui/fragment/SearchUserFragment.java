/*
 * Shows a pull-to-refresh, load-more list of users matching the "KEYWORD" argument, 50 per
 * request. initData starts no request, so the first page loads only when the list widget calls
 * onRefresh or onLoadMore. loadUsers records the requested page. Its success handler replaces the
 * list on refresh or appends on load-more, and advances page after each full page. The activity id
 * and source-activity arguments read in initViews are passed on unchanged to the screen a tapped
 * user opens.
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
import com.evvilio.activity.ucoupon.ui.activity.AuthorityUserActivity;
import com.evvilio.activity.ucoupon.ui.activity.InviteUserActivity;
import com.evvilio.activity.ucoupon.ui.activity.InviteUserImmediatelyActivity;
import com.evvilio.activity.ucoupon.ui.adapter.SearchUserAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.SearchUserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists users matching a keyword; a tap opens the invite, immediate invite or
 * authority screen depending on the "action_type" argument.
 */
public class SearchUserFragment extends BaseFragment implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {


    private static final String TAG = "HomeActivityFragment";

    private static final int PAGE_SIZE = 50;

    private PullRefreshLoadRecyclerView recyclerView;

    private SearchUserAdapter adapter;
    private String fromActivity;

    private int page = 1;
    private String keyword;
    private String activityId;

    private int actionType;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view, container, false);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        // The arguments bundle must be present. A missing "action_type" reads as 0, which opens
        // the invite screen on tap. The string arguments may come back null and are passed along
        // as they are.
        Bundle bundle = getArguments();
        keyword = bundle.getString("KEYWORD");
        activityId = bundle.getString("activity_id");
        fromActivity = bundle.getString("from_activity");
        actionType = bundle.getInt("action_type",0);

        recyclerView = (PullRefreshLoadRecyclerView) convertView.findViewById(R.id.recyclerView);
        unsubscribeAll();
    }

    private void unsubscribeAll() {
        adapter = new SearchUserAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<SearchUserResponse.UserInfo>() {
            @Override
            public void onResult(SearchUserResponse.UserInfo userInfo) {
                // Only action types 0, 1 and 2 open a screen, and any other value makes a tap do
                // nothing. Only the immediate invite screen receives activityId.
                if(actionType ==  0){
                    InviteUserActivity.start(getActivity(), userInfo,fromActivity);
                } else if(actionType == 1){
                    InviteUserImmediatelyActivity.launch(getActivity(),userInfo,fromActivity,activityId);
                } else if(actionType ==2){
                    AuthorityUserActivity.start(getActivity(), userInfo,fromActivity);
                }
            }
        });

        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // This fragment is the list's refresh and load-more listener, so the widget drives
        // onRefresh and onLoadMore below.
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter)recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void loadUsers(String key, boolean updateRecord, int pageNo) {
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        // page is set to the requested number before the call. onLoadMore later sends whatever
        // value the success handler leaves here.
        page = pageNo;
        CouponApi.getInstance(getContext()).searchUser(String.valueOf(pageNo), String.valueOf(PAGE_SIZE), param,
                SearchUserResponse.class, new HttpSuccess() {
                    @Override
                    public void onResponse(Object data, Integer code) {
                        handleResponse((SearchUserResponse) data, code);
                    }

                    public void handleResponse(SearchUserResponse data, Integer code) {
                        // A reply counts as good only when it is non-null, carries code 0 and has
                        // a data list. Anything else puts both header and footer into state 3 and
                        // leaves the adapter untouched.
                        if (data != null && data.getCode() == 0 && data.getData() != null) {
                            // The returned users are copied into a new ArrayList before rendering,
                            // so the adapter is handed a list separate from the response object.
                            ArrayList<SearchUserResponse.UserInfo> item = new ArrayList<SearchUserResponse.UserInfo>();
                            item.addAll(data.getData());
                            renderUsers(item, updateRecord);
                            if (updateRecord) {
                                recyclerView.getRefreshView().setState(0);
                                // Moving the header up by its own height and the list back to zero
                                // hides the pull-down header after a refresh.
                                recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                                recyclerView.getRecyclerView().setTranslationY(0);
                            }
                            // A full page means there may be more: the next load-more asks for the
                            // next page. A shorter page ends the list (state 4).
                            if (data.getData().size() < PAGE_SIZE) {
                                recyclerView.getLoadMoreView().setState(4);
                            } else {
                                // Example with PAGE_SIZE 50: a refresh that returns 50 users moves
                                // page from 1 to 2, so the next onLoadMore asks for page 2.
                                recyclerView.getLoadMoreView().setState(0);
                                page++;
                            }
                        } else {
                            recyclerView.getLoadMoreView().setState(3);
                            recyclerView.getRefreshView().setState(3);
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer code) {
                        // Any HTTP error shows its own message and resets the refresh view.
                        ToastUtil.showError(error);
                        recyclerView.getRefreshView().setState(0);
                        // The footer gets state 4 whether the failed request was a refresh or a
                        // load-more.
                        recyclerView.getLoadMoreView().setState(4);
                    }
                });

    }

    /**
     * A refresh replaces the adapter's list and notifies it, but skips both when the new list
     * equals the current data. A load-more appends through addItems. A null list is ignored.
     */
    private void renderUsers(List<SearchUserResponse.UserInfo> data, boolean updateRecord) {

        if (data != null) {
            if (updateRecord) {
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

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        loadUsers(keyword, true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        // Sends the current page value as it is. Before any successful full page, that value is 1.
        loadUsers(keyword, false, page);
    }
}
