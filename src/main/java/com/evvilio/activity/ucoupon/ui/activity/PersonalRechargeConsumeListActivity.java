/*
 * Shows one user's PriceConsumeDetail records for one activity as a paged list. The activity brief
 * and the user id arrive through the Intent built by start. Both pull-to-refresh and load-more go
 * through loadData, which requests PAGE_SIZE items for a page and updates the adapter plus the
 * refresh and load-more views. currentPage is the shared cursor: loadData sets it to the requested
 * page and advances it after a full page, so the next load-more asks for the following page.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.MemberCardListAdapter2;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.PriceConsumeListResponse;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.PriceConsumeDetail;

import java.util.List;

/**
 * 充值流水
 */

public class PersonalRechargeConsumeListActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    
    /**
     * start writes these keys and onCreate reads them; both must use the same constants for the
     * brief and the uid to reach this screen.
     */
    public static final String EXTRA_ACTIVITY_BRIEF= "key_activity_brief";
    public static final String EXTRA_UID = "key_uid";

    /**
     * 1-based number of the page to request next. A refresh puts it back to 1.
     */
    private int currentPage = 1;
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView refreshLoadView;
    private MemberCardListAdapter2 adapter;
    private ActivityBrief activityBrief;
    private String uid;

    /**
     * The brief travels as a Parcelable extra and is read back with getParcelableExtra.
     */
    public static void start(Context context, ActivityBrief activityBrief,String usrId) {
        Intent intent = new Intent(context, PersonalRechargeConsumeListActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        intent.putExtra(EXTRA_UID, usrId);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler_view);

        // If the brief extra is absent, activityBrief stays null and the getAid call in loadData
        // throws.
        activityBrief = getIntent().getParcelableExtra(EXTRA_ACTIVITY_BRIEF);
        uid = getIntent().getStringExtra(EXTRA_UID);

        // initTitle also calls initList, so the list is set up only after both extras have been
        // read.
        initTitle();
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.recharge_consumption_record);
        initList();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
        }
    }

    private void initList() {
        refreshLoadView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        adapter = new MemberCardListAdapter2(this);
        // The click callback is empty, so tapping a row does nothing.
        adapter.setOnItemClickListener(new ResultCallback<PriceConsumeDetail>() {
            @Override public void onResult(final PriceConsumeDetail item) {
            }
        });

        refreshLoadView.initDefaultLayout();
        refreshLoadView.getRecyclerView().setItemAnimator(null);

        refreshLoadView.setAdapter(adapter);
        refreshLoadView.setLoadRefreshListener(this);
        ((LoadMoreFooter) refreshLoadView.getLoadMoreView()).initClickListener();
    }

    @Override public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout bar) {
        loadData(true, 1);
    }

    /**
     * If no full page has loaded yet, currentPage is still 1 and load-more acts as a refresh of
     * page 1. After a full first page it is 2, so page 2 is requested and appended.
     */
    @Override public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout bar) {
        if (bar instanceof LoadMoreFooter) {
            ((LoadMoreFooter) bar).initClickListener();
        }
        loadData(currentPage == 1, currentPage);
    }

    /**
     * currentPage is set to the requested page before the request goes out, so a refresh resets
     * the cursor at once. Example with PAGE_SIZE 10: a refresh returning 10 items replaces the
     * list and sets currentPage to 2. A following load-more returning 3 items appends them, sets
     * load-more state 4, and leaves currentPage at 2.
     */
    private void loadData(final boolean isRefresh, int page) {
        currentPage = page;
        CouponApi.getInstance(this).personalPriceConsumeList(activityBrief.getAid(), uid, String.valueOf(page), String.valueOf(PAGE_SIZE), null, PriceConsumeListResponse.class, new HttpSuccess<PriceConsumeListResponse>() {
            @Override public void onResponse(PriceConsumeListResponse response, Integer statusCode) {
                if (response != null && response.getData() != null) {
                    // An empty first page clears the current list and resets the refresh header
                    // before returning.
                    if (response.getData().size() == 0 && isRefresh) {
                        updateList(response.getData(), true);
                        refreshLoadView.getRefreshView().setState(0);
                        refreshLoadView.getRefreshView().setTranslationY(-refreshLoadView.getRefreshView().getHeight());
                        refreshLoadView.getRecyclerView().setTranslationY(0);
                        refreshLoadView.getLoadMoreView().setState(5);
                        return;
                    }
                    // A refresh replaces the list and a load-more appends to it. After a refresh,
                    // the header's state is reset and the header slides up by its own height,
                    // while the list returns to zero offset.
                    updateList(response.getData(), isRefresh);
                    if (isRefresh) {
                        refreshLoadView.getRefreshView().setState(0);
                        refreshLoadView.getRefreshView().setTranslationY(-refreshLoadView.getRefreshView().getHeight());
                        refreshLoadView.getRecyclerView().setTranslationY(0);
                    }
                    // A page shorter than PAGE_SIZE means no further data, so the cursor is not
                    // advanced. Only a full page moves currentPage forward.
                    if (response.getData().size() < PAGE_SIZE) {
                        refreshLoadView.getLoadMoreView().setState(4);
                    } else {
                        refreshLoadView.getLoadMoreView().setState(0);
                        currentPage++;
                    }
                } else {
                    // A null response or null data sets both views to state 3 and leaves the
                    // adapter untouched.
                    refreshLoadView.getLoadMoreView().setState(3);
                    refreshLoadView.getRefreshView().setState(3);
                }
            }
        }, new HttpError() {
            @Override public void onError(Exception error, Integer errorCode) {
                // On error the list keeps its content and currentPage stays at the requested page,
                // so a retry asks for the same page again.
                ToastUtil.showError(error);
                refreshLoadView.getRefreshView().setState(0);
                refreshLoadView.getLoadMoreView().setState(3);
            }
        });
    }

    private void updateList(List<PriceConsumeDetail> data, boolean isRefresh) {
        // Null data changes nothing. A refresh whose data equals the adapter's current data skips
        // setData and notifyDataSetChanged; otherwise the list is replaced. A load-more always
        // appends through addItems.
        if (data != null) {
            if (isRefresh) {
                if (adapter.getData().equals(data)) {
                    return; // 数据没改变率, 不进行更新视图操作
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(data);
            }
        }
    }
}
