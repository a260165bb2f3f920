/*
 * Wraps a RecyclerView in a FrameLayout and reports the loading states of a header and a footer to
 * one listener. The constructor adds only the RecyclerView. initDefaultLayout or the two setters
 * then add the header and footer, attach each to the list and give each a state listener that
 * calls onRefresh or onLoadMore. The listener field is read at each state change, so it can be set
 * before or after the views.
 */
package com.lorvinix.library.refreshloadlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.DefaultRefreshLayout;
import com.lorvinix.library.refreshloadlist.base.defaults.LoadMoreFooter;
import com.lorvinix.library.refreshloadlist.overscroll.OverScroll.RefreshOverScrollLayoutManager;

/**
 * The pull-to-refresh, load-more list: a RecyclerView with a refresh header over its top and a
 * load-more footer over its bottom, both kept in place by RefreshLayout and LoadMoreLayout. When
 * either turns to its loading state, the listener is told.
 */
public class PullRefreshLoadRecyclerView extends FrameLayout {

    /**
     * recyclerView is created once in the constructor and is never replaced, while the header and
     * footer can be swapped.
     */
    private final RecyclerView recyclerView;
    private RefreshLayout refreshView;
    private LoadMoreLayout loadMoreView;
    private OnRefreshLoadListener listener;

    public PullRefreshLoadRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new RecyclerView(context);
        // The RecyclerView is added first, so the header and footer added later draw above it in
        // the FrameLayout.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets up the list: a vertical over-scrolling layout manager (unless one was set before), the
     * default refresh header and the default load-more footer. Call it before the other setters.
     */
    public void initDefaultLayout() {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new RefreshOverScrollLayoutManager(getContext()));
        }
        setRefreshView(new DefaultRefreshLayout(getContext()));
        setLoadMoreView(new LoadMoreFooter(getContext()));
    }

    public void setRefreshView(RefreshLayout view) {
        // Replacing a header first detaches the old one from the list and removes it, so only one
        // header listens to the RecyclerView at a time.
        if (refreshView != null) {
            refreshView.detachFromRecyclerView();
            removeView(refreshView);
        }
        refreshView = view;
        // MATCH_PARENT width, WRAP_CONTENT height and Gravity.TOP pin the header over the list's
        // top edge.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.attachToRecyclerView(recyclerView);
        view.setStateListener(new RefreshLayout.RefreshStateListener() {
            @Override
            public void onStateChanged(RefreshLayout v, int state) {
                // Only a change into STATE_LOADING reaches the listener; other states are ignored,
                // and the event is dropped while no listener is set.
                if (state == RefreshLayout.STATE_LOADING && listener != null) {
                    listener.onRefresh(PullRefreshLoadRecyclerView.this, v);
                }
            }

            @Override
            public boolean interceptStateChange(RefreshLayout v, int state, int prevState) {
                return false;
            }
        });
    }

    public void setLoadMoreView(LoadMoreLayout view) {
        if (loadMoreView != null) {
            loadMoreView.detachFromRecyclerView();
            removeView(loadMoreView);
        }
        loadMoreView = view;
        // Gravity.BOTTOM pins the footer to the list's bottom edge, mirroring the header.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.attachToRecyclerView(recyclerView);
        view.setStateListener(new LoadMoreLayout.LoadMoreStateListener() {
            @Override
            public void onStateChanged(LoadMoreLayout v, int state) {
                if (state == LoadMoreLayout.STATE_LOADING && listener != null) {
                    listener.onLoadMore(PullRefreshLoadRecyclerView.this, v);
                }
            }

            @Override
            public boolean interceptStateChange(LoadMoreLayout v, int state, int prevState) {
                return false;
            }
        });
    }

    /**
     * Calling this after initDefaultLayout replaces its over-scroll manager, while calling it
     * before keeps your manager, since initDefaultLayout only installs one when none is set.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The adapter goes straight to the inner RecyclerView, and this FrameLayout holds no adapter
     * of its own.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadRefreshListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RefreshLayout getRefreshView() {
        return refreshView;
    }

    public LoadMoreLayout getLoadMoreView() {
        return loadMoreView;
    }

    /**
     * Both callbacks pass the wrapper and the view that started loading, so one listener can serve
     * several lists and tell the header from the footer.
     */
    public interface OnRefreshLoadListener {
        void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout refreshView);

        void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout loadMoreView);
    }
}
