/*
 * Pages through an activity's ranked posters in a ViewPager, each page drawn by
 * PosterQrCodePageAdapter for the given activity type. loadPosters fetches PAGE_SIZE posters at a
 * time from the works-rank endpoint and appends them to the adapter along with the server total.
 * The page-change listener requests the next page when a drag ends on the last page, and reads the
 * currentPage and isLastPage values that loadPosters updates.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.EmptyPageChangeListener;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.adapter.PosterQrCodePageAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.RankListResponse;

public class PosterQrCodeActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_AID = "KEY_AID";

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";

    private static final int PAGE_SIZE = 10;

    private String activityId;

    private int activityType;

    private int currentPage = 1;

    private boolean isLastPage = false;

    private ViewPager viewPager;

    private PosterQrCodePageAdapter pagerAdapter;

    public static void launch(Context context, String aid, int type) {
        Intent intent = new Intent(context, PosterQrCodeActivity.class);
        intent.putExtra(EXTRA_AID, aid);
        intent.putExtra(EXTRA_ACTIVITY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_qr_code);

        activityId = getIntent().getStringExtra(EXTRA_AID);
        // Falls back to type 1 when the extra is missing.
        activityType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, 1);

        initViewPager();
        loadPosters(1);
    }

    public void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.vp);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new PosterQrCodePageAdapter(this, activityType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new EmptyPageChangeListener() {
            // Set false when a drag starts and true on settling or idle. A drag followed by
            // settling has already set it true before idle arrives, so only a drag that goes
            // straight to idle on the last page triggers the load check.
            private boolean idle;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !idle) {
                            if (!isLastPage) {
                                loadPosters(currentPage);
                            } else {
                                ToastUtil.show("无更多海报");
                            }
                        }
                        idle = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        idle = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        idle = true;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The button stays disabled only while recycleCurrentView runs on this thread.
                v.setEnabled(false);
                pagerAdapter.recycleCurrentView();
                v.setEnabled(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadPosters(int page) {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        showLoadingDialog();
        // Set before the request so that, if it fails, the next pull on the last page asks for the
        // same page again.
        currentPage = page;
        CouponApi.getInstance(this).getActivityWorksRank(activityId, String.valueOf(page),
                String.valueOf(PAGE_SIZE), RankListResponse.class, (response, httpParam) -> {
                    hideLoadingDialog();
                    if (null != response && null != response.getData()) {
                        // A zero total only shows a toast and leaves the adapter and the paging
                        // state unchanged.
                        if (response.getTotalNum() == 0) {
                            ToastUtil.show("暂无海报");
                        } else {
                            // Example with a total of 25: while getCount is 20, currentPage moves
                            // to the next page; once getCount reaches 25, isLastPage is set.
                            pagerAdapter.setTotalCount(response.getTotalNum());
                            pagerAdapter.addRanks(response.getData());
                            pagerAdapter.notifyDataSetChanged();

                            // currentPage advances only while the adapter's count is below the
                            // server total. Once it is not, further pulls only show the "no more
                            // posters" toast.
                            if (pagerAdapter.getCount() < response.getTotalNum()) {
                                isLastPage = false;
                                currentPage++;
                            } else {
                                isLastPage = true;
                            }
                        }
                    } else {
                        // A null response or null data shows a refresh-failure toast and keeps the
                        // paging state.
                        ToastUtil.show("海报数据刷新失败");
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer httpParam) {
                        ToastUtil.showError(error);
                        hideLoadingDialog();
                    }
                });
    }
}
