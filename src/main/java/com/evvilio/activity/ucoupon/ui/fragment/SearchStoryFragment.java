/*
 * Shows a pull-to-refresh, load-more list of friend stories found for the search keyword in the
 * "KEYWORD" argument. initViews reads that keyword and wires the adapter and list widget. initData
 * and each pull-to-refresh fetch page 1 and replace the list, while load-more fetches the page
 * held in the page field and appends it. loadStories is the single request path: it records the
 * requested page, and its success callback advances page only after a full page, which is what
 * later lets onLoadMore send anything. A tapped story opens StoryDetailActivity.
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
import com.evvilio.activity.ucoupon.ui.activity.StoryDetailActivity;
import com.evvilio.activity.ucoupon.ui.adapter.StoryAdapter;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.FriendStoryResponse;

import java.util.HashMap;
import java.util.List;

public class SearchStoryFragment extends BaseFragment implements View.OnClickListener,PullRefreshLoadRecyclerView.OnRefreshLoadListener  {


    private static final String TAG = "SearchStoryFragment";

    private static final int PAGE_SIZE = 10;

    private PullRefreshLoadRecyclerView recyclerView;

    private StoryAdapter adapter;

    private int page = 1;
    private String keyword;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_refresh_recycler_view, container, false);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        // getArguments() must return a bundle here; there is no fallback when the fragment was
        // created without arguments.
        Bundle bundle = getArguments();
        keyword = bundle.getString("KEYWORD");

        recyclerView = (PullRefreshLoadRecyclerView) convertView.findViewById(R.id.recyclerView);
        unsubscribeAll();
    }

    /**
     * Builds the story adapter and attaches it to the list, with this fragment as the refresh and
     * load-more listener. It must run after recyclerView has been found in initViews.
     */
    private void unsubscribeAll() {
        adapter = new StoryAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setOnItemClickListener(new ResultCallback<FriendStoryData>() {
            @Override
            public void onResult(FriendStoryData friendStory) {
                StoryDetailActivity.startFromFriendStory(getContext(), friendStory);
            }
        });


        recyclerView.initDefaultLayout();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(this);

        ((LoadMoreFooter) recyclerView.getLoadMoreView()).initClickListener();
    }

    @Override
    protected void initData() {
        super.initData();
        loadStories(keyword, true, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshLayout) {
        loadStories(keyword, true, 1);
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreLayout) {
        if(loadMoreLayout instanceof LoadMoreFooter){
            ((LoadMoreFooter) loadMoreLayout).initClickListener();
        }

        // page goes above 1 only after a full first page has come back. Example with PAGE_SIZE 10:
        // page 1 returns 10 stories, so page becomes 2 and load-more asks for page 2. Had it
        // returned 7, page would stay 1 and load-more would send nothing.
        if (page > 1){
            loadStories(keyword, false, page);
        }
    }

    private void loadStories(String key, boolean updateRecord, int pageNo) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", key);
        param.put("type", 2);
        // The requested page is stored before the call, so a refresh resets paging to 1 even if
        // that request later fails.
        page = pageNo;
        CouponApi.getInstance(getContext()).search(String.valueOf(pageNo), String.valueOf(PAGE_SIZE), param,
                FriendStoryResponse.class, (data, code) -> {
                    if (data != null && data.getData() != null) {
                        renderStories(data.getData(), updateRecord);
                        if(updateRecord){
                            // After a refresh, the header is moved up by its own height and the
                            // list goes back to offset 0, which hides the pull-down header again.
                            recyclerView.getRefreshView().setState(0);
                            recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
                            recyclerView.getRecyclerView().setTranslationY(0);
                        }
                        if (data.getData().size() < PAGE_SIZE) {
                            recyclerView.getLoadMoreView().setState(4);
                        } else {
                            recyclerView.getLoadMoreView().setState(0);
                            page++;
                        }
                    } else {
                        // A reply with no data list puts both the header and the footer into state
                        // 3, the same footer state that a failed load-more gets.
                        recyclerView.getLoadMoreView().setState(3);
                        recyclerView.getRefreshView().setState(3);
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer code) {

                        ToastUtil.showError(error);
                        recyclerView.getRefreshView().setState(0);
                        // A failed refresh leaves the footer in the same state as a short page,
                        // while a failed load-more leaves it in the state used for an empty reply.
                        recyclerView.getLoadMoreView().setState(updateRecord ? 4 : 3);
                    }
                });

    }

    /**
     * On refresh the list is replaced, unless it equals the adapter's current data; in that case
     * the adapter is left as is and no change notification is sent. On load-more the page is
     * appended. A null list changes nothing.
     */
    private void renderStories(List<FriendStoryData> data, boolean updateRecord) {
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

}
