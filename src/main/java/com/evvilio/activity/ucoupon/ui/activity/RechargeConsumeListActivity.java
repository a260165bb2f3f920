/*
 * Shows a paged history list for one activity, given by an ActivityBrief extra. Refresh and
 * load-more callbacks from PullRefreshLoadRecyclerView both go through requestPage, which asks
 * CouponApi for one page of PAGE_SIZE records. The success callback passes the rows to applyData
 * and then sets the header and footer states. The page field is shared between these calls: each
 * request sets it to the requested page, and it advances only after a full page arrives, so the
 * next load-more asks for the following page.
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
import com.evvilio.network.response.PriceConsumeListResponse;
import com.evvilio.network.response.data.ActivityBrief;
import com.evvilio.network.response.data.PriceConsumeDetail;

import java.util.List;

public class RechargeConsumeListActivity extends BaseActivity
        implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    public static final String EXTRA_ACTIVITY_BRIEF = "key_activity_brief";

    /**
     * Records requested per page; a reply shorter than this sets the footer to its end state and
     * leaves page unchanged.
     */
    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView listView;

    private MemberCardListAdapter2 adapter;

    /**
     * Page number for the next load-more request, starting at 1.
     */
    private int page = 1;

    private ActivityBrief activityBrief;

    private int activityMode;

    public static void start(Context context, ActivityBrief activityBrief) {
        Intent intent = new Intent(context, RechargeConsumeListActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_BRIEF, activityBrief);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler_view);
        activityBrief = getIntent().getParcelableExtra(EXTRA_ACTIVITY_BRIEF);
        // The brief extra is dereferenced directly, so this screen needs it in the launching
        // intent.
        activityMode = activityBrief.getActivityMode();

        setupTitle();
    }

    private void setupTitle() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.history_data);
        setupRecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setupRecyclerView() {
        listView = findViewById(R.id.recycler_view);
        adapter = new MemberCardListAdapter2(this);
        adapter.setOnItemClickListener(new ResultCallback<PriceConsumeDetail>() {
            @Override
            public void onResult(PriceConsumeDetail object) {
            }
        });

        listView.initDefaultLayout();
        // Removing the item animator disables RecyclerView's item animations when the adapter
        // changes.
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(adapter);
        listView.setLoadRefreshListener(this);
        ((LoadMoreFooter) listView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        requestPage(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMore) {
        if (loadMore instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMore).initClickListener();
        }
        // While page is still 1, a load-more is treated as a refresh, so the first page replaces
        // the adapter contents instead of being appended.
        requestPage(page == 1, page);
    }

    /**
     * The pageSize argument holds the page number, not a size: it is stored in page before the
     * call and sent as the page, while PAGE_SIZE is sent as the count.
     */
    private void requestPage(boolean isRefresh, int pageSize) {
        page = pageSize;
        CouponApi.getInstance(this).priceConsumeList(
                activityBrief.getAid(),
                String.valueOf(pageSize),
                String.valueOf(PAGE_SIZE),
                null,
                PriceConsumeListResponse.class,
                (response, i) -> {
                    if(response != null && response.getData() != null) {
                        // An empty refresh clears the adapter's items and resets the header.
                        if(response.getData().size() == 0 && isRefresh) {
                            applyData(response.getData(), isRefresh);
                            // After an empty refresh the header is moved up by its own height, the
                            // list is put back at offset zero and the footer is set to state 5;
                            // page is not advanced.
                            listView.getRefreshView().setState(0);
                            listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                            listView.getRecyclerView().setTranslationY(0);
                            listView.getLoadMoreView().setState(5);
                            return;
                        }
                        applyData(response.getData(), isRefresh);

                        if (isRefresh) {
                            listView.getRefreshView().setState(0);
                            listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                            listView.getRecyclerView().setTranslationY(0);
                        }

                        // Worked case: page 1 returns 10 rows, so the footer goes to state 0 and
                        // page becomes 2; page 2 then returns 4 rows, so the footer goes to state
                        // 4 and page stays 2.
                        if (response.getData().size() < PAGE_SIZE) {
                            listView.getLoadMoreView().setState(4);
                        } else {
                            listView.getLoadMoreView().setState(0);
                            page++;
                        }
                    } else {
                        // A null response or null data list sets both footer and header to state 3
                        // without touching the adapter.
                        listView.getLoadMoreView().setState(3);
                        listView.getRefreshView().setState(3);
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(Exception error, Integer id) {
                        // On a network error the header goes back to state 0 and the footer to
                        // state 3; page keeps the value set at the start of the request, so a
                        // retry asks for the same page.
                        ToastUtil.showError(error);
                        listView.getRefreshView().setState(0);
                        listView.getLoadMoreView().setState(3);
                    }
                });
    }

    private void applyData(List<PriceConsumeDetail> dataList, boolean isRefresh) {
        if (dataList != null) {
            if (isRefresh) {
                // A refresh whose list equals the current data element by element (List.equals)
                // returns early and skips the full redraw. Otherwise the data is replaced and the
                // adapter notified, while load-more pages are appended through addItems.
                if (adapter.getData().equals(dataList)) {
                    return;
                }
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(dataList);
            }
        }
    }

}
