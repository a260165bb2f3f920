/*
 * Shows the current user's own stories in a pull-to-refresh list that loads pages of PAGE_SIZE
 * from getMyStoryList. A refresh always asks for page 1 and replaces the adapter data, while
 * load-more asks for nextPage and appends. nextPage is set to each requested page and advances
 * only when a full page arrives, which is how onLoadMore knows more may exist. Tapping a story
 * opens StoryDetailActivity.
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
import com.evvilio.activity.ucoupon.ui.adapter.StoryAdapter;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.FriendStoryResponse;

import java.util.List;

public class HistoryStoryActivity extends BaseActivity implements PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    private static final String TAG = "HistoryStoryActivity";
    private static final int PAGE_SIZE = 10;//每页的大小

    /**
     * Request code that start() uses when it launches this screen for a result.
     */
    public static final int REQUEST_CODE = 0x4C;
    private PullRefreshLoadRecyclerView recyclerView;
    private StoryAdapter adapter;
    /**
     * Stays 1 until a full first page arrives, which keeps onLoadMore from requesting anything.
     */
    private int nextPage = 1; //下次请求页码

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HistoryStoryActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_story);
        recyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        initView();
    }

    private void initView() {
        adapter = new StoryAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<FriendStoryData>() {
            @Override
            public void onResult(FriendStoryData result) {
                StoryDetailActivity.startFromFriendStory(HistoryStoryActivity.this, result);
            }
        });
        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
        loadStories(true, 1);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView recyclerView, RefreshLayout refreshLayout) {
        loadStories(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }
        // Example: page 1 returned 10 items, so nextPage is 2 and page 2 is requested; had page 1
        // returned fewer, nextPage stays 1 and nothing loads.
        if (nextPage > 1) {
            loadStories(false, nextPage);
        }
    }

    private void loadStories(final boolean isRefresh, int pageNo) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        if (TextUtils.isEmpty(uid)) {
            // Without a user id, both list views are set to state 3 and no request is made.
            recyclerView.getLoadMoreView().setState(3);
            recyclerView.getRefreshView().setState(3);
            return;
        }
        // Set before the call, so a failed request leaves nextPage at the page that failed, and
        // the next load-more asks for it again.
        nextPage = pageNo;
        CouponApi.getInstance(this).getMyStoryList(uid, String.valueOf(pageNo), String.valueOf(PAGE_SIZE), FriendStoryResponse.class, (response, i) -> {
            if (response != null && response.getData() != null) {
                updateList(response.getData(), isRefresh);
                if (isRefresh) {
                    recyclerView.getRefreshView().setState(0);
                    recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());//隐藏刷新布局
                    recyclerView.getRecyclerView().setTranslationY(0);//全部上移
                }
                // A page shorter than PAGE_SIZE is taken as the last one: the footer gets state 4
                // and nextPage is not advanced.
                if (response.getData().size() < PAGE_SIZE) {
                    recyclerView.getLoadMoreView().setState(4);
                } else {
                    recyclerView.getLoadMoreView().setState(0);
                    nextPage++;
                }
            } else {
                recyclerView.getLoadMoreView().setState(3);
                recyclerView.getRefreshView().setState(3);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                ToastUtil.showError(e);
                recyclerView.getRefreshView().setState(0);
                // After a failed refresh the footer goes to state 4; after a failed load-more it
                // goes to state 3.
                recyclerView.getLoadMoreView().setState(isRefresh ? 4 : 3);
            }
        });
    }

    private void updateList(List<FriendStoryData> data, boolean isRefresh) {
        if (data != null) {
            if (isRefresh) {
                // A refresh that returns a list equal to the one shown leaves the adapter
                // untouched and skips notifyDataSetChanged.
                if (adapter.getData().equals(data))
                    return;
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                // Load-more results are appended after the items already shown.
                adapter.addItems(data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }
}
