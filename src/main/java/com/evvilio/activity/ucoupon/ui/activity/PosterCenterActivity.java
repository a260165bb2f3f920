/*
 * Lists the ranked posters of one activity in a pull-to-refresh list that loads more on demand,
 * for an ActivityDetail passed as a Parcelable extra. loadRankList fetches one page of PAGE_SIZE
 * items from the works-rank endpoint; a refresh replaces the adapter data and a load-more appends
 * to it. On first open, if the server reports no posters, createPosterStory builds a default story
 * from the activity image and submitStory sends it, posting bus event 17 on success or 18 on
 * failure; registerRefreshEvents reloads page one on those and on 14 and 15. currentPage is shared
 * between loadRankList and onLoadMore and holds the page the next load-more requests.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.ActivityDetail;
import com.evvilio.activity.ucoupon.ui.adapter.StoryRankAdapter;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.RankListResponse;
import com.evvilio.network.response.StoryCreateResponse;
import com.evvilio.network.response.data.StoryRank;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterCenterActivity extends BaseActivity implements PullRefreshLoadRecyclerView.OnRefreshLoadListener {

    private static final String TAG = "PosterCenterActivity";

    /**
     * Also decides the end of the list: a page with fewer than 10 items stops currentPage from
     * advancing.
     */
    private static final int PAGE_SIZE = 10;

    private static final String EXTRA_ACTIVITY_DETAIL = "activity_detail";

    private String activityId;

    private int activityType;

    /**
     * Set to the requested page when each load starts and raised by one after a full page, so a
     * full page 1 leaves it at 2.
     */
    private int currentPage = 1;

    private StoryRankAdapter rankAdapter;

    private PullRefreshLoadRecyclerView refreshRecyclerView;

    private ActivityDetail activityDetail;

    public static void launch(Context context, ActivityDetail activityDetail) {
        Intent intent = new Intent(context, PosterCenterActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_DETAIL, activityDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_center);
        // The extra must be present: without it activityDetail is null and getAid throws.
        activityDetail = getIntent().getParcelableExtra(EXTRA_ACTIVITY_DETAIL);
        activityId = activityDetail.getAid();
        activityType = activityDetail.getType();

        refreshRecyclerView = (PullRefreshLoadRecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();
        registerRefreshEvents();
        loadRankList(true, 1, true);
    }

    private void initRecyclerView() {
        rankAdapter = new StoryRankAdapter(this);
        rankAdapter.setHasStableIds(true);
        rankAdapter.setOnItemClickListener(new ResultCallback<StoryRank>() {
            @Override
            public void onResult(StoryRank bean) {
                StoryDetailActivity.startWithIds(PosterCenterActivity.this, bean.getStory_uid(), bean.getSid(), bean.isActivityEnded());
            }
        });
        refreshRecyclerView.initDefaultLayout();
        refreshRecyclerView.getRecyclerView().setHasFixedSize(true);
        refreshRecyclerView.getRecyclerView().setItemAnimator(null);
        refreshRecyclerView.setAdapter(rankAdapter);
        refreshRecyclerView.setLoadRefreshListener(this);
        ((LoadMoreFooter) refreshRecyclerView.getLoadMoreView()).initClickListener();
    }

    // Reloads the first page whenever one of these bus events arrives
    private void registerRefreshEvents() {

        RxBus.with(this).converter(ActivityEvent.DESTROY)
                .tag(14).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadRankList(true, 1, false);
            }
        }).build();

        RxBus.with(this).converter(ActivityEvent.DESTROY)
                .tag(15).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadRankList(true, 1, false);
            }
        }).build();

        // Tag 17 is posted by submitStory on success and 18 on failure, so either outcome of the
        // default-story submission reloads page one; these reloads pass checkEmpty false, so an
        // empty result does not submit another story.
        RxBus.with(this).converter(ActivityEvent.DESTROY)
                .tag(17).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadRankList(true, 1, false);
            }
        }).build();

        RxBus.with(this).converter(ActivityEvent.DESTROY)
                .tag(18).onNext(new Consumer<Event<?>>() {
            @Override
            public void accept(Event<?> event) throws Exception {
                loadRankList(true, 1, false);
            }
        }).build();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.poster_qr_code:
                // The QR code pager opens only when the list holds at least one poster.
                if (rankAdapter.getItemCount() == 0) {
                    ToastUtil.show("暂无海报");
                } else {
                    PosterQrCodeActivity.launch(this, activityId, activityType);
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, RefreshLayout refreshLayout) {
        loadRankList(true, 1, false);
    }

    /**
     * Loads only when currentPage is above 1, which holds once a full page has been loaded; after
     * a short first page currentPage stays 1 and load-more does nothing.
     */
    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }
        if (currentPage > 1) {
            loadRankList(false, currentPage, false);
        }
    }

    /**
     * isRefresh chooses between replacing and appending, fromPage is the page to request, and
     * checkEmpty, which only onCreate passes as true, lets a total of zero trigger the default
     * story instead of showing the list.
     */
    private void loadRankList(boolean isRefresh, int fromPage, boolean checkEmpty) {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        showLoadingDialog();
        currentPage = fromPage;
        CouponApi.getInstance(this).getActivityWorksRank(activityId, String.valueOf(fromPage), String.valueOf(PAGE_SIZE), RankListResponse.class, (response, httpParam) -> {
            hideLoadingDialog();
            if (null != response && null != response.getData()) {
                // With a zero total on first open nothing is shown; the list fills once the
                // submitted story's bus event causes a reload.
                if (checkEmpty && response.getTotalNum() == 0) {
                    createPosterStory(activityDetail);
                } else {
                    showStories(response.getData(), isRefresh);

                    //刷新完成后，更换状态
                    if (isRefresh) {
                        refreshRecyclerView.getRefreshView().setState(0);
                        // Moves the refresh header up by its own height and the list back to zero
                        // offset, clearing any pull offset left by the gesture.
                        refreshRecyclerView.getRefreshView().setTranslationY(-refreshRecyclerView.getRefreshView().getHeight());
                        refreshRecyclerView.getRecyclerView().setTranslationY(0);
                    }
                    // Example: 10 items on page 1 set the footer state to 0 and currentPage to 2;
                    // 7 items set state 4 and leave currentPage at 1.
                    if (response.getData().size() < PAGE_SIZE) {
                        refreshRecyclerView.getLoadMoreView().setState(4);
                    } else {
                        refreshRecyclerView.getLoadMoreView().setState(0);
                        currentPage++;
                    }
                }
            } else {
                // A null response or null data sets both the footer and the header to state 3 and
                // leaves the adapter as it was.
                refreshRecyclerView.getLoadMoreView().setState(3);
                refreshRecyclerView.getRefreshView().setState(3);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer httpParam) {
                ToastUtil.showError(error);
                hideLoadingDialog();
                refreshRecyclerView.getRefreshView().setState(0);
                // currentPage already holds the failed page, so the next load-more requests that
                // same page again.
                refreshRecyclerView.getLoadMoreView().setState(isRefresh ? 4 : 3);
            }
        });
    }

    /**
     * On refresh, an empty list shows a toast, and a list equal to the adapter's current data
     * (compared element by element by List.equals) returns without rebinding. A load-more appends
     * the items as they come, without checking for duplicates.
     */
    private void showStories(List<StoryRank> storyList, boolean isRefresh) {
        if (null == storyList) {
            return;
        }
        if (isRefresh) {
            if (storyList.size() == 0) {
                ToastUtil.show("暂无海报");
            }
            if (rankAdapter.getData().equals(storyList)) {
                return;
            }
            rankAdapter.setData(storyList);
            rankAdapter.notifyDataSetChanged();
        }else {
            rankAdapter.addItems(storyList);
        }
    }

    /**
     * Builds a body with the default title, type 1, num 1, aid and a data array holding one object
     * with the activity image URL and a fixed description; the image URL is resolved the same way
     * as the detail screen's background.
     */
    private void createPosterStory(ActivityDetail activityDetail) {

        JSONArray data = new JSONArray();
        Map<String, Object> image = new HashMap<>();
        JSONArray urls = new JSONArray();
        urls.put(StoryUtils.resolveImageUrl(String.valueOf(activityDetail.getPublisherUid()), activityDetail.getImage()));
        image.put("images", urls);
        image.put("describe", "在么？你朋友邀请你来抽奖，点赞就抽奖，好礼送不停！");
        data.put(new JSONObject(image));

        Map<String, Object> storyData = new HashMap<>();
        storyData.put("data", data);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("title", getString(R.string.default_story_title));
        parameters.put("type", 1);
        parameters.put("num", 1);
        parameters.put("aid", activityDetail.getAid());
        parameters.putAll(storyData);
        submitStory(parameters);
    }

    /**
     * The response content is not read; the result is passed on only through bus event 17 or 18,
     * which trigger the list reload.
     */
    public void submitStory(Map<String, Object> storyParam) {
        CouponApi.getInstance(this).storyEvoucher(
                PlatformPreference.INSTANCE.getUserId(), storyParam,
                StoryCreateResponse.class,
                new HttpSuccess<StoryCreateResponse>() {
                    @Override
                    public void onResponse(StoryCreateResponse responseData, Integer httpParameter) {
                        hideLoadingDialog();
                        RxBus.getInstance().post(17);
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(Exception error, Integer httpParameter) {
                        ToastUtil.showError(error);
                        hideLoadingDialog();
                        RxBus.getInstance().post(18);
                    }
                });
    }

}
