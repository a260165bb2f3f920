/*
 * Shows a paged list of per-user consumption records for one activity; activityType and
 * statisticsType from the launching Intent pick the title and the data source. Pull-to-refresh and
 * load-more both go through loadPage. loadPage fetches from one of three CouponApi endpoints or,
 * for statisticsType 3, shows the list passed in through startWithDetail. The shared page field
 * tracks which page to request next, and each response callback sets the states of the refresh
 * header and load-more footer. For the write-off list, a refresh also loads a sum that showSum
 * renders into the adapter header; tapping a row opens that user's detail screen.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.evvilio.activity.ucoupon.ui.adapter.ConsumptionDetailAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ConsumptionDetailResponse;
import com.evvilio.network.response.ConsumptionSumResponse;
import com.evvilio.network.response.data.ConsumptionDetail;
import com.evvilio.network.response.data.ConsumptionSum;
import com.evvilio.network.response.data.StaticsByDayDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumptionDetailActivity extends BaseActivity implements
        View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {
    /**
     * start fills id, activity_type and statistics_type. startWithDetail fills the day detail, the
     * two types and the detail list, but never id.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_STATICS_BY_DAY_DETAIL = "STATICS_BY_DAY_DETAIL";
    private static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    private static final String EXTRA_STATISTICS_TYPE = "statistics_type";
    private static final String EXTRA_DETAIL_LIST = "detail_list";

    private PullRefreshLoadRecyclerView refreshRecyclerView;
    private ConsumptionDetailAdapter adapter;

    /**
     * Number of rows requested per page. A success response with fewer rows than this sets the
     * footer to state 4 and leaves page unchanged.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request. loadPage sets it to the requested index, and the success paths add one
     * only when a full page came back. So after a refresh that returns 10 rows it is 2, and the
     * next load-more asks for page 2.
     */
    private int page = 1;

    /**
     * Activity id sent to every endpoint. loadPage and loadSum return at once while it is null or
     * empty.
     */
    private String aid;

    private StaticsByDayDetail staticsByDayDetail;

    // 活动类型
    private int activityType;

    // 统计类型：0=分发列表；1=核销列表；2=故事分享列表；3=按日统计
    private int statisticsType;

    /**
     * Rows supplied by the caller for statisticsType 3. They are never fetched or extended here.
     */
    private ArrayList<ConsumptionDetail> detailList;

    /**
     * Opens a list backed by the network; statisticsType picks the endpoint in loadPage.
     */
    public static void start(Activity activity, String aid, int activityType, int statisticsType) {
        Intent intent = new Intent(activity, ConsumptionDetailActivity.class);
        intent.putExtra(EXTRA_ID, aid);
        intent.putExtra(EXTRA_ACTIVITY_TYPE, activityType);
        intent.putExtra(EXTRA_STATISTICS_TYPE, statisticsType);
        activity.startActivity(intent);
    }

    /**
     * Opens a list whose rows arrive in the Intent; aid is then taken from the day detail in
     * onCreate.
     */
    public static void startWithDetail(Activity activity,
                                       StaticsByDayDetail detail,
                                       int activityType,
                                       int statisticsType,
                                       ArrayList<ConsumptionDetail> detailList) {
        Intent intent = new Intent(activity, ConsumptionDetailActivity.class);
        intent.putExtra(EXTRA_STATICS_BY_DAY_DETAIL, detail);
        intent.putExtra(EXTRA_ACTIVITY_TYPE, activityType);
        intent.putExtra(EXTRA_STATISTICS_TYPE, statisticsType);
        intent.putParcelableArrayListExtra(EXTRA_DETAIL_LIST, detailList);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_recycler_view);

        aid = getIntent().getStringExtra(EXTRA_ID);
        staticsByDayDetail = getIntent().getParcelableExtra(EXTRA_STATICS_BY_DAY_DETAIL);
        if (staticsByDayDetail != null) {
            // The day detail's aid replaces any id extra, since startWithDetail puts no id.
            aid = staticsByDayDetail.getAid();
        }
        // Both types default to 0, so a missing statistics type falls into the dispatch-list
        // branch below.
        activityType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, 0);
        statisticsType = getIntent().getIntExtra(EXTRA_STATISTICS_TYPE, 0);
        detailList = getIntent().getParcelableArrayListExtra(EXTRA_DETAIL_LIST);


        refreshRecyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        TextView titleView = (TextView) findViewById(R.id.title);

        // activityType 7 takes the raffle_detail title whatever the statistics type. In the two
        // list branches, activity types outside 1 to 8, such as 0 or 9, keep the layout's title.
        if (activityType == 7) {
            titleView.setText(R.string.raffle_detail);
        } else if (statisticsType == 0) {  // 分发列表
            if (activityType == 1) {
                titleView.setText(R.string.cash_coupon_dispatch_list);
            } else if (activityType == 2 || activityType == 8) {
                titleView.setText(R.string.raffle_dispatch_list);
            } else if (3 <= activityType && activityType <= 6) {
                titleView.setText(R.string.coupon_dispatch_list);
            }
        } else if (statisticsType == 1) {   // 核销列表
            if (activityType == 1) {
                titleView.setText(R.string.cash_coupon_write_off_list);
            } else if (activityType == 2 || activityType == 8) {
                titleView.setText(R.string.raffle_write_off_list);
            } else if (3 <= activityType && activityType <= 6) {
                titleView.setText(R.string.coupon_write_off_list);
            }
        } else if (statisticsType == 2) {   // 故事分享
            titleView.setText(R.string.coupon_statistics_by_story);
        } else if (statisticsType == 3) {   // 按日统计
            // For the per-day list the title is the day string from the detail; without a detail
            // the layout title stays.
            if (staticsByDayDetail != null) {
                titleView.setText(staticsByDayDetail.getDay());
            }
        }

        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void setupAdapter() {
        adapter = new ConsumptionDetailAdapter(this, activityType);
        // Tapping a row opens UserDetailActivity, passing the row's getId() as the user id.
        adapter.setOnItemClickListener(new ResultCallback<ConsumptionDetail>() {
            @Override
            public void onResult(ConsumptionDetail result) {
                UserDetailActivity.startWithUserId(ConsumptionDetailActivity.this, result.getId());
            }
        });

        refreshRecyclerView.initDefaultLayout();
        // Removing the item animator means rows appear without animation when they are replaced or
        // appended.
        refreshRecyclerView.getRecyclerView().setItemAnimator(null);
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) refreshRecyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView refreshLayout, RefreshLayout view) {
        // A refresh always starts again at page 1 and replaces the list.
        loadPage(true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView refreshLayout, LoadMoreLayout view) {
        if (view instanceof LoadMoreFooter) {
            ((LoadMoreFooter) view).initClickListener();
        }
        // page stays 1 while no full page has arrived, i.e. the first page failed or returned
        // fewer than PAGE_SIZE rows. In that case load-more runs as a refresh of page 1 and
        // replaces the rows. Otherwise it appends the page stored in page.
        loadPage(page == 1, page);
    }

    /**
     * Fetches totals for aid and always ends in showSum. It passes the first element of the
     * response data on success, or null (shown as zeros) on an empty response or an error. The
     * loading dialog is shown for the call and hidden on both paths.
     */
    private void loadSum() {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", aid);
        showLoadingDialog();
        CouponApi.getInstance(this).consumeSum(aid, params, ConsumptionSumResponse.class, (response, integer) -> {
            hideLoadingDialog();
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                showSum(response.getData().get(0));
            } else {
                showSum(null);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                hideLoadingDialog();
                showSum(null);
                ToastUtil.showError(e);
            }
        });
    }


    /**
     * isRefresh decides whether rows replace or append and whether the header is reset. pageIndex
     * goes out as the page number and PAGE_SIZE as the size. With an empty aid nothing changes. A
     * statisticsType outside 0 to 3 only updates page and leaves the header and footer as they
     * are.
     */
    private void loadPage(final boolean isRefresh, final int pageIndex) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        if (isRefresh) {
            // The sum is fetched only on refresh of the write-off list for activity types other
            // than 7, so load-more never reloads it.
            if (activityType != 7 && statisticsType == 1) {
                loadSum();
            }
        }
        // Stored before the asynchronous call, so the callbacks and the next onLoadMore see the
        // index just requested.
        page = pageIndex;

        // 分发
        if (statisticsType == 0) {
            // Dispatch list via consumeDetail. The three network branches differ only in the
            // CouponApi method and share the same response handling.
            CouponApi.getInstance(this).consumeDetail(aid,
                    String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                    null,
                    ConsumptionDetailResponse.class,
                    (response, integer) -> {
                        // A null response or null data sets both footer and header to state 3 and
                        // leaves page at the requested index.
                        if (response == null || response.getData() == null) {
                            refreshRecyclerView.getLoadMoreView().setState(3);
                            refreshRecyclerView.getRefreshView().setState(3);
                            return;
                        }

                        // An empty first page clears the adapter, shifts the header up by its own
                        // height, puts the recycler back at offset 0 and sets the footer to 5. An
                        // empty page on load-more falls through instead: nothing is appended and
                        // the footer becomes 4.
                        if (response.getData().size() == 0 && isRefresh) {
                            showList(response.getData(), true);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                            refreshRecyclerView.getLoadMoreView().setState(5);
                            return;
                        }
                        showList(response.getData(), isRefresh);
                        if (isRefresh) {
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                        }
                        // Example: 10 rows set footer state 0 and move page on by one. 9 rows set
                        // footer state 4 and keep page where it is.
                        if (response.getData().size() < PAGE_SIZE) {
                            refreshRecyclerView.getLoadMoreView().setState(4);
                        } else {
                            refreshRecyclerView.getLoadMoreView().setState(0);
                            page++;
                        }
                    }, new HttpError() {
                        @Override
                        public void onError(Exception e, Integer id) {
                            // On failure the refresh view goes back to 0 and the footer to 3, and
                            // page is unchanged, so a tap on the footer asks for it again.
                            ToastUtil.showError(e);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getLoadMoreView().setState(3);
                        }
                    });
            // 核销
        } else if (statisticsType == 1) {
            // Write-off list via usedDetail. It is handled like the dispatch branch, and a refresh
            // here is the one that also triggered loadSum above.
            CouponApi.getInstance(this).usedDetail(aid,
                    String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                    null,
                    ConsumptionDetailResponse.class,
                    (response, integer) -> {

                        if (response == null || response.getData() == null) {
                            refreshRecyclerView.getLoadMoreView().setState(3);
                            refreshRecyclerView.getRefreshView().setState(3);

                            return;
                        }

                        if (response.getData().size() == 0 && isRefresh) {
                            showList(response.getData(), true);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);

                            refreshRecyclerView.getLoadMoreView().setState(5);
                            return;
                        }
                        showList(response.getData(), isRefresh);
                        if (isRefresh) {
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                        }
                        if (response.getData().size() < PAGE_SIZE) {
                            refreshRecyclerView.getLoadMoreView().setState(4);
                        } else {
                            refreshRecyclerView.getLoadMoreView().setState(0);
                            page++;
                        }
                    }, new HttpError() {
                        @Override
                        public void onError(Exception e, Integer id) {
                            ToastUtil.showError(e);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getLoadMoreView().setState(3);
                        }
                    });
        } else if (statisticsType == 2) {
            // Story-share list via storyUsedDetail, handled the same way as the other two network
            // branches.
            CouponApi.getInstance(this).storyUsedDetail(aid,
                    String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                    null,
                    ConsumptionDetailResponse.class,
                    (response, integer) -> {

                        if (response == null || response.getData() == null) {
                            refreshRecyclerView.getLoadMoreView().setState(3);
                            refreshRecyclerView.getRefreshView().setState(3);

                            return;
                        }

                        if (response.getData().size() == 0 && isRefresh) {
                            showList(response.getData(), true);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                            refreshRecyclerView.getLoadMoreView().setState(5);
                            return;
                        }
                        showList(response.getData(), isRefresh);
                        if (isRefresh) {
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                            refreshRecyclerView.getRecyclerView().setTranslationY(0);
                        }
                        if (response.getData().size() < PAGE_SIZE) {
                            refreshRecyclerView.getLoadMoreView().setState(4);
                        } else {
                            refreshRecyclerView.getLoadMoreView().setState(0);
                            page++;
                        }
                    }, new HttpError() {
                        @Override
                        public void onError(Exception e, Integer id) {
                            ToastUtil.showError(e);
                            refreshRecyclerView.getRefreshView().setState(0);
                            refreshRecyclerView.getLoadMoreView().setState(3);
                        }
                    });
            // 按日统计每日用户
        } else if (statisticsType == 3) {
            // 详情列表由启动方传入
            if (detailList == null || detailList.size() == 0) {
                // A missing or empty passed-in list ends with header state 0 and footer state 5,
                // and no request is made.
                refreshRecyclerView.getRefreshView().setState(0);
                refreshRecyclerView.getLoadMoreView().setState(5);
            } else {
                // The whole passed-in list is shown at once, so the footer always gets state 4.
                // page stays 1 here, so each load-more comes back as a refresh, which showList
                // skips when the adapter already holds an equal list.
                showList(detailList, isRefresh);
                if (isRefresh) {
                    refreshRecyclerView.getRefreshView().setState(0);
                    refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                    refreshRecyclerView.getRecyclerView().setTranslationY(0);
                }
                refreshRecyclerView.getLoadMoreView().setState(4);
            }
        }
    }

    /**
     * A null list is ignored. On refresh, the adapter's data is replaced and fully redrawn unless
     * adapter.getData() already equals the new list, in which case nothing is redrawn. On
     * load-more the rows are appended through addItems.
     */
    private void showList(List<ConsumptionDetail> list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                if (adapter.getData().equals(list)) {
                    return;
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(list);
            }

        }
    }

    /**
     * Does nothing before setupAdapter has created the adapter. Otherwise it reuses the adapter's
     * header view, or inflates item_consumption_sum without attaching it, then fills both totals
     * and sets the view back as the header. A null sum shows 0F for the cost and 0 for the used
     * count.
     */
    private void showSum(ConsumptionSum consumptionSum) {
        if (adapter != null) {
            View headerView = adapter.getHeaderView();
            if (headerView == null) {
                headerView = LayoutInflater.from(this).inflate(R.layout.item_consumption_sum,
                        refreshRecyclerView.getRecyclerView(), false);
            }
            TextView costSumView = (TextView) headerView.findViewById(R.id.cost_sum);
            TextView usedTicketSumView = (TextView) headerView.findViewById(R.id.used_ticket_sum);
            if (consumptionSum != null) {
                costSumView.setText(getString(R.string.cost_sum, consumptionSum.getTotalPrice()));
                usedTicketSumView.setText(getString(R.string.used_ticket_sum, consumptionSum.getTotalUsedNum()));
            } else {
                costSumView.setText(getString(R.string.cost_sum, 0F));
                usedTicketSumView.setText(getString(R.string.used_ticket_sum, 0));
            }
            adapter.setHeaderView(headerView);
        }
    }


}
