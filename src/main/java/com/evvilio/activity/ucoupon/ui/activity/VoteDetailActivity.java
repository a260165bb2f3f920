/*
 * Lists the detail entries of one activity, page by page, in a pull-to-refresh list. onCreate
 * reads the activity id, sets up the adapter and listeners, and loads page 1 as a refresh. A pull
 * calls onRefresh, which loads page 1 again, and reaching the end calls onLoadMore for the page
 * held in pageIndex. loadPage stores the page it asks for, and the success callback advances
 * pageIndex only after a full page, so the next load-more asks for the following page. showData
 * replaces the list and header on a refresh and appends otherwise.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.VoteDetailAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ExpiryDetailResponse;
import com.evvilio.network.response.data.ExpiryDetail;

import java.util.HashMap;
import java.util.List;

public class VoteDetailActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    private static final String EXTRA_AID = "aid";
    private static final String TAG = "ActivityCreatedActivity";
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView recyclerView;
    private VoteDetailAdapter adapter;
    private String activityId;
    /**
     * The next page to request, starting at 1; loadPage writes it and a full page moves it on.
     */
    private int pageIndex = 1;

    public static void start(Activity context, String activityId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra(EXTRA_AID, activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler_view);

        activityId = getIntent().getStringExtra(EXTRA_AID);
        recyclerView = findViewById(R.id.recycler_view);
        initView();
        loadPage(true, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initView() {
        adapter = new VoteDetailAdapter(this);
        adapter.setOnItemClickListener(new ResultCallback<ExpiryDetail>() {
            @Override
            public void onResult(ExpiryDetail expiryDetail) {

            }
        });
        recyclerView.initDefaultLayout();
        // With no item animator, the changes from notifyDataSetChanged and addItems are shown
        // without item animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        loadPage(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }
        // While pageIndex is still 1, for example after page 1 failed or came back short,
        // load-more asks for page 1 again as a refresh, so the list is replaced rather than
        // extended.
        loadPage(pageIndex == 1, pageIndex);
    }

    private void loadPage(boolean isRefresh, int pageIndex) {
        // With no activity id nothing is requested, and the header and footer keep their current
        // states.
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 4);
        // The requested page is stored before the call, so onLoadMore retries the same page if
        // this request fails.
        this.pageIndex = pageIndex;
        CouponApi.getInstance(this).expiryDetail(activityId, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE), params, ExpiryDetailResponse.class, (result, httpTag) -> {
            // A null result or null data puts both the footer and the header into state 3, and the
            // adapter keeps its current items.
            if (result == null || result.getData() == null) {
                recyclerView.getLoadMoreView().setState(3);
                recyclerView.getRefreshView().setState(3);
                return;
            }
            // An empty page sets the load-more view to state 5; on a refresh it also clears the
            // data and resets the header.
            if (result.getData().size() == 0) {
                if (isRefresh) {
                    showData(result.getData(), true);
                    recyclerView.getRefreshView().setState(0);
                }
                recyclerView.getLoadMoreView().setState(5);
                return;
            }

            showData(result.getData(), isRefresh);

            if (isRefresh) {
                recyclerView.getRefreshView().setState(0);
                // On a refresh, the header is moved up by its own height and the list is put back
                // at zero offset, which hides the pulled header again.
                recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                recyclerView.getRecyclerView().setTranslationY(0);
            }

            // a short page means there is nothing more to load
            if (result.getData().size() < PAGE_SIZE) {
                recyclerView.getLoadMoreView().setState(4);
            } else {
                recyclerView.getLoadMoreView().setState(0);
                // For example, page 1 with 10 items sets the footer to state 0 and pageIndex to 2.
                // Page 2 with 7 items then sets state 4 and leaves pageIndex at 2.
                VoteDetailActivity.this.pageIndex++;
            }
        }, new HttpError() {
            @Override
            public void onError(Exception exception, Integer tag) {
                ToastUtil.showError(exception);
                // Errors reset the refresh header and put load-more at 3, so a tap retries.
                VoteDetailActivity.this.recyclerView.getRefreshView().setState(0);
                VoteDetailActivity.this.recyclerView.getLoadMoreView().setState(3);
            }
        });
    }

    private void showData(List<ExpiryDetail> datas, boolean isRefresh) {
        // A null list is ignored on both paths.
        if (datas != null) {
            if (isRefresh) {
                // If a refresh returns a list equal to the one shown (List.equals compares element
                // by element), the method returns here. The header is not inflated again and the
                // adapter is not notified.
                if (adapter.getData().equals(datas)) {
                    return;
                }
                // header
                View header = LayoutInflater.from(this).inflate(R.layout.item_vote_detail_header, recyclerView.getRecyclerView(), false);
                adapter.setHeaderView(header);
                adapter.setData(datas);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(datas);
            }
        }
    }

    private void applyLayoutParams(int xmlRes, ViewGroup parent) {
        AttributeSet attrs = Xml.asAttributeSet(getResources().getLayout(xmlRes));
        if (parent != null) {
            parent.generateLayoutParams(attrs);
        }
    }
}
