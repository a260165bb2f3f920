/*
 * Footer for a RecyclerView list that moves itself with translationY to follow the list's end and
 * runs a small load-more state machine. attachToRecyclerView links a list; after the first global
 * layout it pads the list's bottom by the footer height and installs a scroll listener. From then
 * on each scroll, and each layout of the footer, runs updateFooterPosition. That method places the
 * footer and calls checkLoadMore to start a load when the list end is in view; when the list is
 * pulled past its end it also calls updateStateOnScroll to move between ready, normal and loading.
 * Every change goes through setState, where a listener may veto it before the subclass's
 * onStateChanged redraws the footer.
 */
package com.lorvinix.library.refreshloadlist.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public abstract class LoadMoreLayout extends LinearLayout {
    /**
     * 正常状态
     */
    public final static int STATE_NORMAL = 0;

    /**
     * 加载中
     */
    public final static int STATE_LOADING = 1;

    /**
     * 准备加载
     */
    public final static int STATE_READY = 2;

    /**
     * 加载失败
     */
    public final static int STATE_FAIL = 3;

    /**
     * 加载无更多内容
     */
    public final static int STATE_NO_MORE = 4;

    public final static int STATE_EMPTY_RELOAD = 5;

    private int state = STATE_NORMAL;

    /**
     * Scroll state seen on the previous updateStateOnScroll call; a change away from
     * SCROLL_STATE_DRAGGING is how a release is detected.
     */
    private int lastScrollState;

    private boolean autoLoadWhenScroll = true;

    /**
     * Arms one automatic load. A new adapter count, every accepted setState and
     * setIsAutoLoadWhenScroll set it; only checkLoadMore clears it, after starting a load, so a
     * footer that stays in view does not start loads over and over.
     */
    private boolean loadPending = true;

    /**
     * 列表Adapter数据发生变化监听器
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        // Starts at -1 so the first onChanged arms a load for any count, zero included; a later
        // onChanged with an unchanged count is ignored.
        private int lastCount = -1;

        // Only whole-data-set changes reach updateCount; range notifications such as item inserts
        // fall to the base class's empty methods and do not arm a load.
        @Override
        public void onChanged() {
            super.onChanged();
            updateCount();
        }

        private void updateCount() {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                int currentCount = recyclerView.getAdapter().getItemCount();
                if (currentCount == lastCount) {
                    return;
                }
                lastCount = currentCount;
                loadPending = true;
            }
        }
    };

    public LoadMoreLayout(Context context) {
        super(context);

        initClickListener();
    }

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initClickListener();
    }

    public LoadMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initClickListener();
    }

    @TargetApi(21)
    public LoadMoreLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //重试加载数据
                if (state == STATE_NORMAL || state == STATE_FAIL || state == STATE_EMPTY_RELOAD) {
                    // A tap retries only from the normal, failed and empty-reload states; taps
                    // while loading, ready or with no more data do nothing.
                    setState(STATE_LOADING);
                }
            }
        });
    }

    /**
     * A repeat of the current state returns without any callback. The listener sees the new and
     * previous state before anything changes and vetoes by returning true. Otherwise the field is
     * updated before onStateChanged runs, so getState already returns the new value inside it.
     */
    public void setState(int state) {
        final int currentState = this.state;
        if (currentState == state) {
            return;
        }
        if (stateListener != null && stateListener.interceptStateChange(this, state, currentState)) {
            return;
        }

        this.state = state;
        // Any accepted change re-arms automatic loading; for example, going from STATE_LOADING
        // back to STATE_NORMAL lets the next sight of the list end load again.
        this.loadPending = true;
        onStateChanged(state, currentState);
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }

    public int getState() {
        return state;
    }

    private LoadMoreStateListener stateListener;

    public void setStateListener(LoadMoreStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isAutoLoadWhenScroll() {
        return this.autoLoadWhenScroll;
    }

    /**
     * 当列表滚动到添加的LoadMoreFooter位置时，是否自动触发判断是否需要加载更多
     *
     * @param enable true表示开启
     *               注意：目前默认设置为自动加载
     */
    public void setIsAutoLoadWhenScroll(boolean enable) {
        this.autoLoadWhenScroll = enable;
        loadPending = true;
    }

    /**
     * 更新加载更多布局的位置，调整方法：{@link #setTranslationY(float)}
     */
    private void updateFooterPosition(RecyclerView rv) {
        if (rv.getAdapter() == null) {
            setTranslationY(getMeasuredHeight());
        } else {
            int count = rv.getAdapter().getItemCount();
            if (count == 0) {
                // An empty list centres the footer: with a 1000px list and a 100px footer the
                // shift is -500 + 50 = -450. A load is checked here too, so an empty list can
                // still fetch data.
                setTranslationY(-rv.getHeight() / 2 + getMeasuredHeight() / 2);
                checkLoadMore();
            } else {
                // The footer follows the list only while the last item has a bound, shown view;
                // otherwise it is pushed down by its own height.
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(count - 1);
                int offset = rv.computeVerticalScrollOffset();
                if (offset < 0 || vh == null || vh.itemView == null || !vh.itemView.isShown()) {
                    setTranslationY(getMeasuredHeight());
                } else {
                    int range = rv.computeVerticalScrollRange();
                    // Remaining scroll distance plus footer height plus top padding. With range
                    // 2000, list height 1000, footer 100 and no top padding, offset 1000 gives 100
                    // and offset 1150 gives -50; a negative value means the list is pulled past
                    // its end and feeds the drag state machine.
                    int translationY = range - offset - rv.getHeight() + getHeight() + rv.getPaddingTop();
                    checkLoadMore();
                    setTranslationY(translationY);
                    //放于状态判断后
                    if (translationY < 0) {
                        updateStateOnScroll(translationY, rv.getScrollState());
                    }
                }
            }
        }
    }

    /**
     * 检查是否需要去加载更多
     */
    private void checkLoadMore() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        if (autoLoadWhenScroll) {
            try {
                // Registration runs on every check; registering the same observer again throws
                // IllegalStateException from the adapter's observable, which the empty catch
                // absorbs.
                recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
            } catch (Exception e) {
            }
            //当footer View 可见时才去触发加载更多
            if (state == STATE_NORMAL && loadPending) {
                setState(STATE_LOADING);
                // Cleared after setState, because setState itself sets loadPending back to true.
                loadPending = false;

                // A layout request on the next frame runs onLayout again, so the footer is
                // repositioned with the size it has after onStateChanged updated its content.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    /**
     * Subclasses redraw the footer here; it runs only for accepted, non-repeated changes.
     */
    protected abstract void onStateChanged(int state, int prevState);

    /**
     * Hook called on every updateStateOnScroll, even while loading or with no more data.
     */
    protected void onOffsetChanged(int offset, boolean dragging) { }

    /**
     * 更新当前view在滑动过程中的状态{@link #state}
     *
     * @param offset      列表的偏移量
     * @param scrollState 滚动状态，通过参数能判定当前用户是否在拖动列表
     */
    protected void updateStateOnScroll(int offset, int scrollState) {
        boolean dragging = RecyclerView.SCROLL_STATE_DRAGGING == scrollState;
        // offset is negative here and measures the pull past the list end. With a 100px footer,
        // dragging to -150 sets STATE_READY. Easing back above -100 sets STATE_NORMAL unless the
        // load failed. A change of scroll state away from dragging while still below -100 sets
        // STATE_LOADING. Loading and no-more states skip all of this, and lastScrollState is not
        // updated meanwhile.
        if (!(state == STATE_LOADING || this.state == STATE_NO_MORE)) {
            if (dragging && offset < -getHeight()) {
                setState(STATE_READY);
            }
            if (offset > -getHeight() && this.state != STATE_FAIL) {
                setState(STATE_NORMAL);
            }
            if (scrollState != lastScrollState) {
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && offset < -getHeight()) {
                    setState(STATE_LOADING);
                }
                lastScrollState = scrollState;
            }
        }

        this.onOffsetChanged(offset, dragging);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Each layout pass repositions the footer; without a list it waits hidden one footer
        // height down.
        if (recyclerView != null) {
            updateFooterPosition(recyclerView);
        } else {
            setTranslationY(getMeasuredHeight());
        }
    }

    protected RecyclerView recyclerView;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateFooterPosition(rv);
        }
    };

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // One-shot layout listener that removes itself first, so if the footer has no window yet
        // it gives up and neither padding nor scroll listener is installed.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (LoadMoreLayout.this.getWindowToken() == null) {
                    return;
                }
                // The bottom padding reserves room as tall as the footer, and clipToPadding false
                // lets items draw into that room.
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), LoadMoreLayout.this.getMeasuredHeight());
                recyclerView.setClipToPadding(false);
                // Removing before adding keeps a single scroll listener when attach runs more than
                // once.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }
        });
    }

    /**
     * 取消RecyclerView对LoadMoreLayout的适配
     */
    public void detachFromRecyclerView() {
        // The scroll listener and the adapter observer are removed. The bottom padding,
        // clipToPadding and the recyclerView reference stay as set.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            if (this.recyclerView.getAdapter() != null) {
                try {
                    this.recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 方便方法定制而写的监听器，内部组件写的监听器
     */
    public interface LoadMoreStateListener {
        /**
         * 状态变化时触发
         *
         * @see {@link LoadMoreLayout#STATE_NORMAL STATE_LOADING ...}
         */
        void onStateChanged(LoadMoreLayout view, int state);

        /**
         * 拦截状态改变
         *
         * @return true表明拦截，false则反之
         */
        boolean interceptStateChange(LoadMoreLayout view, int state, int prevState);
    }
}
