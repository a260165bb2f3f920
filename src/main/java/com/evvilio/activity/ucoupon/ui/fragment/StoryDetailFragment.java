/*
 * Shows one story in detail in a RecyclerView: a title item followed by one item per story
 * fragment. newInstance stores the story uid and sid as arguments, onCreate reads them back, and
 * initData starts loadStoryDetail. A successful reply is cached as JSON in a StoryInfoEntry under
 * the story sid and then bound. A failed request shows the error and binds the cached copy
 * instead, if one exists. bindStory rebuilds the whole adapter each time and reports the story
 * through the optional DataCallback.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.BaseDetailItem;
import com.evvilio.activity.ucoupon.model.CommentDetail;
import com.evvilio.activity.ucoupon.model.CommentItem;
import com.evvilio.activity.ucoupon.model.DetailTitle;
import com.evvilio.activity.ucoupon.model.db.StoryInfoEntry;
import com.evvilio.activity.ucoupon.ui.adapter.StoryDetailAdapter;
import com.evvilio.activity.ucoupon.ui.adapter.ViewTypeSelector;
import com.evvilio.activity.ucoupon.ui.keyboard.widget.FuncLayout;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.StoryInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailFragment extends BaseFragment implements View.OnClickListener, FuncLayout.OnFuncListener {

    private String label;

    /**
     * Returns label, which bindStory sets from the story's favor value. It stays null until a
     * story with data has been bound.
     */
    public String unsubscribeAll() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Called from bindStory with the story data each time a story with data binds, whether it came
     * from the network or the cache.
     */
    public interface DataCallback {
        void onStoryDataReady(StoryInfoResponse.Data storyInfo);
    }

    private static final String TAG = "ad";

    private String storyUid;
    private String storySid;
    private StoryInfoResponse storyResponse;

    private RecyclerView recyclerView = null;

    private StoryDetailAdapter adapter = null;

    /**
     * A single optional listener. Setting it after a bind has finished does not replay that story.
     */
    private DataCallback callback;
    /**
     * Set by bindStory through setStoryData, so getStoryData returns the last story bound, or null
     * before the first.
     */
    private StoryInfoResponse.Data storyData;

    public static StoryDetailFragment newInstance(String fuid, String fSid) {
        StoryDetailFragment fragment = new StoryDetailFragment();
        Bundle args = new Bundle();
        args.putString("story_uid", fuid);
        args.putString("story_sid", fSid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here. A fragment built through newInstance always has both keys,
        // though their values may be null.
        Bundle b = getArguments();
        storyUid = b.getString("story_uid");
        storySid = b.getString("story_sid");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_detail, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The cast assumes the RecyclerView still has its default SimpleItemAnimator. A zero
        // change duration and no change animations make item updates draw without animation.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setChangeDuration(0L);
        animator.setSupportsChangeAnimations(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        loadStoryDetail();
    }

    public void loadStoryDetail() {
        CouponApi.getInstance(getContext()).getStoryInfo(storyUid, storySid, StoryInfoResponse.class, new HttpSuccess() {
            @Override
            public void onResponse(Object data, Integer code) {
                handleResponse((StoryInfoResponse) data, code);
            }

            // Expects a non-null response. The whole response, not just its data, is serialized to
            // JSON, so the error path can rebuild a full StoryInfoResponse from it.
            public void handleResponse(final StoryInfoResponse data, Integer code) {
                Log.d(TAG, "getStoryDetail response");

                if (data.getData() != null) {
                    Gson jsonConverter = new Gson();
                    final String json = jsonConverter.toJson(data);
                    // Caching is keyed by storySid. The first matching entry is overwritten;
                    // otherwise a new entry is saved with the sid taken from the response.
                    List<StoryInfoEntry> storyInfoEntries = StoryInfoEntry.getStoryInfoList(storySid);
                    if (storyInfoEntries.size() > 0) {
                        //update
                        StoryInfoEntry entry = storyInfoEntries.get(0);
                        entry.setJson(json);
                        StoryInfoEntry.update(entry);

                    } else {
                        //create
                        new StoryInfoEntry(json, data.getData().getSid()).save();

                    }
                }

                // Binding happens even when data.getData() is null; bindStory then builds an empty
                // item list with count 0.
                storyResponse = data;
                bindStory(storyResponse, true);
            }
        }, new HttpError() {
            @Override
            public void onError(Exception error, Integer code) {
                ToastUtil.showError(error);
                //本地数据
                //find in db
                List<StoryInfoEntry> storyInfoEntries = StoryInfoEntry.getStoryInfoList(storySid);
                if (storyInfoEntries != null && storyInfoEntries.size() > 0) {
                    String json = storyInfoEntries.get(0).getJson();
                    if(!TextUtils.isEmpty(json)){
                        Gson jsonConverter = new Gson();
                        storyResponse = jsonConverter.fromJson(json, StoryInfoResponse.class);
                        bindStory(storyResponse, true);
                    }

                }
            }
        });
    }
    /**
     * Turns a response into adapter items, one DetailTitle and then one CommentDetail per
     * fragment, and installs a new adapter and layout manager. Example: three fragments give four
     * items, only the third CommentDetail is marked checked, and setMode receives 3.
     */
    private void bindStory(StoryInfoResponse data, boolean refresh) {

        List<BaseDetailItem> items = new ArrayList<BaseDetailItem>();

        int count = 0;
        if (data != null && data.getData() != null) {
            // This local variable shadows the storyData field; setStoryData on the next line is
            // what updates the field.
            StoryInfoResponse.Data storyData = data.getData();
            setLabel(storyData.getFavor());
            setStoryData(storyData);
            // The constructor argument 1 matches the view type that typeProvider returns for
            // DetailTitle, as 2 does for CommentDetail below.
            DetailTitle detailTitle = new DetailTitle(1);
            detailTitle.setKey(storyData.getUid());
            detailTitle.setSubtitle(storyData.getSid());
            detailTitle.setActivityPicLogged(StoryUtils.resolveImageUrl(storyData.activityCreatorUid,storyData.activityPic));
            detailTitle.setExpire(storyData.getExpire());
            detailTitle.setTs(storyData.getTs());
            detailTitle.setRemark(storyData.getActivityName());
            detailTitle.setDecodedAvatar(storyData.getAvatar());
            detailTitle.setNickname(storyData.getNickname());
            detailTitle.setTitle(storyData.getTitle());
            detailTitle.setGender(storyData.getGender());

            detailTitle.setPraises(storyData.getPraises());
            detailTitle.setCurts(storyData.getCurts());
            detailTitle.setType(storyData.getType());

            detailTitle.setPtime(storyData.getPtime());
            items.add(detailTitle);

            ArrayList<StoryInfoResponse.Fragments> fragments = storyData.getFragments();
            if (fragments != null && fragments.size() > 0) {
                count = fragments.size();
                for (int I = 0; I < count; I++) {
                    CommentDetail detail = new CommentDetail(2);
                    detail.setKey(storyData.getUid());
                    detail.setSubtitle(storyData.getSid());
                    // Each fragment's describe text, images, timestamp and fid are stored through
                    // setTs, setDecodedPraises, setExpire and setContent, so code reading a
                    // CommentDetail finds them in those slots.
                    detail.setTs(fragments.get(I).getDescribe());
                    detail.setDecodedPraises(fragments.get(I).getImages());
                    // The audio media id and duration are set only when the fragment has audio;
                    // otherwise those fields keep their defaults.
                    if (fragments.get(I).getAudio() != null) {
                        detail.setDecodedComment(fragments.get(I).getAudio().getMediaid());
                        detail.setType(fragments.get(I).getAudio().getDuration());
                    }
                    detail.setExpire(fragments.get(I).getTs());
                    detail.setContent(fragments.get(I).getFid());
                    detail.setChecked( I == count -1);
                    items.add(detail);
                }

            }

            // The callback fires before the new adapter is installed, and only when the response
            // carried data.
            if (callback != null) {
                callback.onStoryDataReady(storyData);
            }
        }
        // count stays 0 when there is no data or no fragments. The adapter then gets mode 0 with
        // an empty list (no data) or with just the title item (no fragments).
        adapter = new StoryDetailAdapter(getContext(), items, typeProvider);
        adapter.setMode(count);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps item classes to view types 1, 2 and 3, and each type to its layout. Any other item
     * class gives type -1, and any other type gives layout -1.
     */
    private ViewTypeSelector<BaseDetailItem> typeProvider = new ViewTypeSelector<BaseDetailItem>() {
        @Override
        public int getViewType(int position, BaseDetailItem item) {
            if (item instanceof DetailTitle) {
                return 1;
            }
            if (item instanceof CommentDetail) {
                return 2;
            }

            if (item instanceof CommentItem) {
                return 3;
            }



            return -1;
        }

        @Override
        public int getLayoutId(int viewType) {
            if (viewType == 1) {
                return R.layout.fragment_story_detail_adapter_title;
            }
            if (viewType == 2) {
                return R.layout.fragment_story_detail_adapter_body;
            }

            if (viewType ==3) {
                return R.layout.item_story_comment;
            }


            return -1;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public StoryInfoResponse.Data getStoryData() {
        return storyData;
    }

    public void setStoryData(StoryInfoResponse.Data storyData) {
        this.storyData = storyData;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Both FuncLayout callbacks are empty, so the fragment takes no action when a function panel
     * shows or hides.
     */
    @Override
    public void onFuncShow(int f) {
    }

    @Override
    public void onFuncHide(int f) {

    }
}
