/*
 * Shows an activity's consumption statistics as one row per calendar day and pages through those
 * rows locally, ten at a time. A refresh asks the server for the activity's total used count, then
 * fetches every consumption detail in one request sized to that count. groupByDay buckets the
 * details by "yyyy-MM-dd" over a day list running back from the first ticket time to the vote
 * start time. showPage then slices that list into the adapter. Later load-more calls reuse the
 * cached groups while totalCount and consumptionDetails are set. Tapping a day opens
 * ConsumptionDetailActivity with that day's details.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.ui.adapter.StatisticsByDateAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.ConsumptionDetailResponse;
import com.evvilio.network.response.ConsumptionSumResponse;
import com.evvilio.network.response.data.ConsumptionDetail;
import com.evvilio.network.response.data.RaffleTicket;
import com.evvilio.network.response.data.StaticsByDayDetail;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StatisticsByDateActivity extends BaseActivity
        implements View.OnClickListener, PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    private static final String TAG = "StatisticsByDateActivity";

    private static final String ACTIVITY_DETAIL_KEY = "activity_detail";
    /**
     * Number of day rows per page; paging runs over the grouped dayDetails list in memory, not
     * over server requests.
     */
    private static final int PAGE_SIZE = 10;
    private static final int TIMEOUT_MS = 5000;

    private PullRefreshLoadRecyclerView recyclerView;
    private StatisticsByDateAdapter adapter;
    private ActivityDetail activityDetail;
    private String activityId;
    /**
     * Full detail list from the last successful fetch; while it is non-null and totalCount is set,
     * load-more pages are served from cache without a network call.
     */
    private List<ConsumptionDetail> consumptionDetails;

    /**
     * The ActivityDetail goes in as a parcelable extra under ACTIVITY_DETAIL_KEY, which onCreate
     * reads back and relies on.
     */
    public static void start(Activity activity, ActivityDetail activityDetail) {
        Intent intent = new Intent(activity, StatisticsByDateActivity.class);
        intent.putExtra(ACTIVITY_DETAIL_KEY, activityDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_statistics_by_time);
        // The activity id read here gates all loading: loadTotalCount returns at once when it is
        // empty.
        activityDetail = getIntent().getParcelableExtra(ACTIVITY_DETAIL_KEY);
        activityId = activityDetail.getAid();
        recyclerView = findViewById(R.id.recycler_view);

        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    private void setupRecyclerView() {
        adapter = new StatisticsByDateAdapter(this);
        adapter.setOnItemClickListener(new ResultCallback<StaticsByDayDetail>() {
            @Override
            public void onResult(StaticsByDayDetail result) {
                // The tapped row's day string is the key into consumptionsByDay; a day with no
                // consumption has no entry, so null is passed on.
                ArrayList<ConsumptionDetail> detailsByDay = consumptionsByDay.get(result.getDay());
                ConsumptionDetailActivity.startWithDetail(StatisticsByDateActivity.this, result, activityDetail.getActivityMode(), 3, detailsByDay);
            }
        });
        recyclerView.initDefaultLayout();
        // Item animations are off, so setData and addItems changes show without animation.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        // Page 0 always takes the network path in loadTotalCount, so a pull-to-refresh re-fetches
        // the sum and the details.
        loadTotalCount(0);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }

        // Uses the field pageIndex, which showPage advances to the next unshown page after each
        // page it fills.
        loadTotalCount(pageIndex);
    }

    /**
     * Returns the first ticket's time when it parses as seconds and lies before now; otherwise
     * returns the current time. groupByDay uses this as the newest day of the list.
     */
    private Calendar getFirstTicketCalendar() {
        Calendar calendar = Calendar.getInstance();
        String firstTicket = null;
        if (activityDetail.getTickets() != null && activityDetail.getTickets().size() > 0) {
            RaffleTicket raffleTicket = activityDetail.getTickets().get(0);
            firstTicket = raffleTicket.ticket_time;
        }
        Long firstTicketExecuteTime = null;
        if (!TextUtils.isEmpty(firstTicket)) {
            try {
                firstTicketExecuteTime = Long.parseLong(firstTicket);
            } catch (NumberFormatException e) {
                // 忽略无效的时间
            }
        }
        // 如果奖券的执行时间早于现在
        if (firstTicketExecuteTime != null && (firstTicketExecuteTime * 1000) < calendar.getTimeInMillis()) {
            // ticket_time is in seconds, so it is scaled to milliseconds, e.g. "1700000000"
            // becomes 1700000000000; an unparsable or future value leaves the calendar at now.
            calendar.setTimeInMillis(firstTicketExecuteTime * 1000);
        }
        return calendar;
    }

    /**
     * Vote start time is also in seconds; when absent the calendar stays at now, which makes the
     * day range start and end on the same moment.
     */
    private Calendar getStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        Long startTime = activityDetail.getVoteStartTime();
        if (startTime != null) {
            calendar.setTimeInMillis(startTime * 1000);
        }
        return calendar;
    }

    /**
     * -1 means the total has not been fetched yet; loadTotalCount treats it as a cache miss.
     */
    private int totalCount = -1;
    /**
     * Next local page to show on load-more; reset to 0 when the fetched detail list is empty.
     */
    private int pageIndex = 0;

    /**
     * Decides between fetching fresh data and paging the cache. Fresh data is fetched when nothing
     * is cached or when page 0 is asked for. On success the consumeSum callback chains into
     * loadDetails with the same page index.
     */
    private void loadTotalCount(final int pageIndex) {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        // Any one of these forces the network path; only a load-more with both values cached goes
        // straight to showPage.
        if (totalCount == -1 || consumptionDetails == null || pageIndex == 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("aid", activityId);
            showLoadingDialog();
            CouponApi.getInstance(this)
                    .consumeSum(activityId, params, ConsumptionSumResponse.class,
                            (response, index) -> {
                                hideLoadingDialog();
                                if (response == null) {
                                    // A null response sets both footer and header to state 3 and
                                    // stops; the cached data is left as it was.
                                    recyclerView.getLoadMoreView().setState(3);
                                    recyclerView.getRefreshView().setState(3);
                                    return;
                                }
                                // The loading dialog is already hidden, and the refresh header
                                // is closed as well.
                                if (response.getData() == null || response.getData().size() == 0) {
                                    recyclerView.getRefreshView().setState(0);
                                    recyclerView.getLoadMoreView().setState(5);
                                    return;
                                }
                                // The first entry's total used count becomes the page size for
                                // loadDetails, so every detail arrives in one response.
                                totalCount = response.getData().get(0).getTotalUsedNum();
                                loadDetails(totalCount, pageIndex);
                            }, new HttpError() {
                                @Override
                                public void onError(Exception e, Integer index) {
                                    hideLoadingDialog();
                                    recyclerView.getRefreshView().setState(0);
                                    recyclerView.getLoadMoreView().setState(3);
                                }
                            });
        } else {
            showPage(pageIndex);
        }
    }

    private void loadDetails(int totalCount, int pageIndex) {
        // Asks for page "1" with size totalCount: with a total of 42 this requests 42 details at
        // once, which groupByDay needs in order to bucket the whole range.
        CouponApi.getInstance(this)
                .usedDetail(activityId, String.valueOf(1), String.valueOf(totalCount), null, ConsumptionDetailResponse.class,
                        (response, index) -> {
                            hideLoadingDialog();
                            if (response == null || response.getData() == null) {
                                recyclerView.getLoadMoreView().setState(3);
                                recyclerView.getRefreshView().setState(3);
                                return;
                            }
                            if (response.getData().size() == 0) {
                                // An empty result clears the groups and shows an empty adapter.
                                // consumptionDetails keeps its old value and days keeps its list.
                                dayDetails.clear();
                                consumptionsByDay.clear();
                                // Inside the lambda, this is the activity, so this resets the page
                                // field, not the method parameter.
                                this.pageIndex = 0;
                                adapter.setData(new ArrayList<StaticsByDayDetail>());
                                adapter.notifyDataSetChanged();
                                recyclerView.getRefreshView().setState(0);
                                recyclerView.getLoadMoreView().setState(5);
                                return;
                            }
                            // Grouping must finish before showPage, because showPage slices
                            // dayDetails.
                            groupByDay(response.getData());
                            showPage(pageIndex);
                        }, new HttpError() {
                            @Override
                            public void onError(Exception e, Integer index) {
                                // Unlike a failure of the sum request, a failure here also shows
                                // the error to the user before resetting the header and footer
                                // states.
                                ToastUtil.showError(e);
                                hideLoadingDialog();
                                recyclerView.getRefreshView().setState(0);
                                recyclerView.getLoadMoreView().setState(3);
                            }
                        });
    }

    /**
     * One entry per day in days, newest first; this is the list showPage slices into pages.
     */
    private List<StaticsByDayDetail> dayDetails = new ArrayList<>();
    /**
     * Details keyed by formatted day; rebuilt on every groupByDay call that gets a list.
     */
    private HashMap<String, ArrayList<ConsumptionDetail>> consumptionsByDay = new HashMap<>();
    /**
     * Built once on the first grouping and kept for the life of the activity, so later refreshes
     * reuse the same day range.
     */
    private List<String> days = null;
    /**
     * Both the day list and the consumption times are formatted with this one formatter, so their
     * keys match exactly.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Builds the day list if needed, buckets the given details by day, then makes one
     * StaticsByDayDetail per listed day.
     */
    private void groupByDay(List<ConsumptionDetail> consumptionDetails) {
        if (days == null) {
            Calendar first = getFirstTicketCalendar();
            long firstTime = first.getTime().getTime();
            Calendar start = getStartCalendar();
            Date startTime = start.getTime();
            // The day count between vote start and first ticket sets how far back the list goes.
            int totalDays = DateUtils.getGapCount(startTime, first.getTime());
            days = new ArrayList<>();
            for (int i = 0; i <= totalDays; i++) {
                // Steps back whole days from the newest time: with totalDays = 2 the loop yields
                // the first-ticket day, the day before and the day before that, three entries.
                long currentTime = firstTime - i * 1000L * 3600 * 24;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                String day = sdf.format(calendar.getTime());
                days.add(day);
                Log.d(TAG, "calculate day list  i = " + i + " " + day);
            }
        }

        if (consumptionDetails != null) {
            // Keeping the list marks the cache as filled, so later load-more calls skip the
            // network.
            this.consumptionDetails = consumptionDetails;
            // Cleared first so a refresh replaces the buckets instead of adding to them.
            consumptionsByDay.clear();
            Iterator<ConsumptionDetail> iterator = consumptionDetails.iterator();
            while (iterator.hasNext()) {
                ConsumptionDetail consumptionDetail = iterator.next();
                String day = CalendarUtil.formatTime(sdf, consumptionDetail.getConsumeTime());
                ArrayList<ConsumptionDetail> consumptionDetailsByDay = consumptionsByDay.get(day);
                if (consumptionDetailsByDay == null) {
                    consumptionDetailsByDay = new ArrayList<>();
                    consumptionsByDay.put(day, consumptionDetailsByDay);
                }
                consumptionDetailsByDay.add(consumptionDetail);
            }

            // Days are taken from days, not from the buckets, so every day in range gets a row;
            // details whose day falls outside the range are bucketed but never shown.
            dayDetails.clear();
            for (String day : days) {
                ArrayList<ConsumptionDetail> consumptionDetailsByDay = consumptionsByDay.get(day);
                // Days without consumption pass a null list to StaticsByDayDetail.
                StaticsByDayDetail dayDetail = new StaticsByDayDetail(activityId, day, consumptionDetailsByDay);
                dayDetails.add(dayDetail);
            }
        }
    }

    /**
     * Copies one slice of dayDetails into the adapter: page 0 replaces the adapter data and later
     * pages append. It then decides whether more pages remain.
     */
    private void showPage(int pageIndex) {
        int maxSize = Math.min((pageIndex + 1) * PAGE_SIZE, dayDetails.size());
        List<StaticsByDayDetail> page = new ArrayList<>();
        // With 25 days, page 0 takes 0 to 10, page 1 takes 10 to 20 and page 2 takes 20 to 25;
        // maxSize caps the last slice.
        page.addAll(dayDetails.subList(pageIndex * PAGE_SIZE, maxSize));
        if (pageIndex == 0) {
            // If a refresh brings the same first page, only the header is closed; the footer state
            // and pageIndex stay as they were.
            if (adapter.getData().equals(page)) {
                recyclerView.getRefreshView().setState(0);
                return;
            }
            adapter.setData(page);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItems(page);
        }
        if (pageIndex == 0) {
            recyclerView.getRefreshView().setState(0);
            // Moves the header up by its own height and sets the list's offset back to 0 once a
            // refresh has loaded.
            recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
            recyclerView.getRecyclerView().setTranslationY(0);
        }
        // While rows remain, the footer is set to state 0 and the next page index is stored; once
        // the adapter holds every day it is set to state 4.
        if (adapter.getDataCount() < dayDetails.size()) {
            recyclerView.getLoadMoreView().setState(0);
            this.pageIndex = pageIndex + 1;
        } else {
            recyclerView.getLoadMoreView().setState(4);
        }
    }
}
