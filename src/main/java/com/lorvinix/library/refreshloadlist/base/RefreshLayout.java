/*
 * Header for a RecyclerView list, held above the first item by translationY and driven by a
 * pull-to-refresh state machine. attachToRecyclerView installs a scroll listener and, after the
 * first global layout, hides the header by its own height. Each scroll that still has the first
 * item bound moves the header with the list and passes the pull distance to updateStateOnScroll,
 * which calls setState. While the header is ready or loading, setState stores its height as the
 * layout manager's refresh offset. The loading state is left only when outside code calls
 * setState.
 */
package com.lorvinix.library.refreshloadlist.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvinix.library.refreshloadlist.overscroll.OverScroll.RefreshOffsetLayoutManager;

/**
 * Header kept above the list by translationY. Its state sets the refresh offset of the list's
 * over-scrolling layout manager.
 */
public abstract class RefreshLayout extends LinearLayout {

    /**
     * 正常状态;
     * 下拉刷新还不能触发刷新
     */
    public final static int STATE_NORMAL = 0;

    /**
     * 加载中
     */
    public final static int STATE_LOADING = 1; // 正在加载

    /**
     * 下拉高度大于被指定的height时候，
     * 松手就直接开启刷新;
     */
    public final static int STATE_READY = 2; // 准备

    /**
     * setState gives this state no case of its own, so it clears the refresh offset like
     * STATE_NORMAL.
     */
    public final static int STATE_RELEASE = 3;

    /**
     * Starts at 0, which is STATE_NORMAL.
     */
    private int state;

    public RefreshLayout(Context context) {
        super(context);
        initView();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public RefreshLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {

    }

    /**
     * Same-state and vetoed changes return early. Otherwise attachToRecyclerView must have run
     * first; the refresh offset is kept only when the list's layout manager is a
     * RefreshOffsetLayoutManager.
     */
    public void setState(int state) {
        int prevState = this.state;
        if (prevState == state) {
            return;
        }
        if (stateListener != null && stateListener.interceptStateChange(this, state, prevState)) {
            return;
        }

        this.state = state;
        if (recyclerView.getLayoutManager() instanceof RefreshOffsetLayoutManager) {
            RefreshOffsetLayoutManager layoutManager = (RefreshOffsetLayoutManager) recyclerView.getLayoutManager();
            switch (state) {
                case STATE_READY:
                case STATE_LOADING:
                    // 准备和加载中时保留刷新头部的高度
                    layoutManager.setRefreshOffset(this.getMeasuredHeight());
                    break;
                case STATE_NORMAL:
                default:
                    // Normal, release and any other value set the refresh offset to 0.
                    layoutManager.setRefreshOffset(0);
            }
        }
        onStateChanged(state, prevState);
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }

    protected abstract void onStateChanged(int state, int prevState);

    /**
     * 根据列表偏移量和滚动状态更新刷新头部的状态
     *
     * @param offset      列表的偏移量
     * @param scrollState 滚动状态，通过参数能判定当前用户是否在拖动列表
     */
    protected void updateStateOnScroll(int offset, int scrollState) {
        // offset is the pull distance, positive when the list is pulled down. With a 120px header,
        // dragging to 150 sets STATE_READY and dropping below 120 sets STATE_NORMAL. A
        // scroll-state change away from dragging at 150 sets STATE_LOADING. Exactly 120 changes
        // nothing.
        boolean dragging = RecyclerView.SCROLL_STATE_DRAGGING == scrollState;
        if (state == STATE_LOADING) {
            //需要手动置为STATE_NORMAL
        } else {
            if (dragging && offset > getHeight()) {
                setState(STATE_READY);
            }
            if (offset < getHeight()) {
                setState(STATE_NORMAL);
            }
            if (scrollState != lastScrollState) {
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && offset > getHeight()) {
                    setState(STATE_LOADING);
                }
                lastScrollState = scrollState;
            }
        }
        // Registered on every scroll, even while loading; a repeat registration throws
        // IllegalStateException, which registerAdapterObserver swallows.
        registerAdapterObserver();
        onOffsetChanged(offset, dragging);
    }
    private RefreshStateListener stateListener;
    protected void onOffsetChanged(int offset, boolean dragging) {
    }
    public void setStateListener(RefreshStateListener stateListener) {
        this.stateListener = stateListener;
    }
    public int getState() {
        return state;
    }

    private RecyclerView recyclerView;

    /**
     * Scroll state from the previous call, used to spot the end of a drag.
     */
    private int lastScrollState;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getAdapter() == null) {
                return;
            }
            // Runs only while the first item has a bound view; further down the list the header
            // keeps its last translation.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(0);
            if (vh != null && vh.itemView != null) {
                int offset = recyclerView.computeVerticalScrollOffset();
                // At offset 0 the header sits one height above its place; an over-scroll offset of
                // -150 with a 120px header gives 30.
                RefreshLayout.this.setTranslationY(-offset - getHeight()); //header位置，下拉显示
                updateStateOnScroll(-offset, recyclerView.getScrollState());
            }
        }
    };

    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            resetTranslation();//加载完更新完数据后的adapter数据变化
        }

        // 列表为空时将刷新头部移出可见区域
        private void resetTranslation() {
            // Only an empty list hides the header; other data changes leave it where the last
            // scroll put it.
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
                setTranslationY(-getMeasuredHeight());
            }
        }
    };

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Removing before adding keeps one listener when attach is repeated.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the header is hidden by its measured height only once, after
                // the first layout.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RefreshLayout.this.setTranslationY(-RefreshLayout.this.getMeasuredHeight());
            }
        });
    }

    /**
     * 取消RecyclerView对RefreshLayout的附着
     */
    public void detachFromRecyclerView() {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            try {
                if (this.recyclerView.getAdapter() != null) {
                    this.recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
                }
            } catch (Exception e) {
            }
        }
    }

    private void registerAdapterObserver() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
            }
        } catch (Exception e) {
        }
    }

    public interface RefreshStateListener {
        void onStateChanged(RefreshLayout view, int state);

        boolean interceptStateChange(RefreshLayout view, int state, int prevState);
    }
}
