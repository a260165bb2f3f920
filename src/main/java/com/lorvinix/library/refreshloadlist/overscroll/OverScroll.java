package com.lorvinix.library.refreshloadlist.overscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Over-scrolling for the pull-to-refresh list. While the user drags past either end, the items
 * follow at half speed, so RecyclerView.computeVerticalScrollOffset() goes below 0 at the top
 * (RefreshLayout reads that as the pull) and past the end at the bottom (LoadMoreLayout). At rest
 * the list settles back to the refresh offset the header asks for, or to 0. The list's layout
 * manager does it: a linear one or a staggered grid.
 */
public final class OverScroll {

    private OverScroll() {
    }

    /** A layout manager that keeps the refresh header's room open while the header asks for it. */
    public interface RefreshOffsetLayoutManager {
        /**
         * The distance the items stay pushed down while the header shows (0 hides it).
         */
        void setRefreshOffset(int offset);
    }

    /** The layout manager's own scroll, which stops at the ends. */
    interface Scroller {
        int scrollVerticallyBy(int dy);
    }

    /** The over-scroll of one list; its layout manager hands it every scroll and layout. */
    static final class Tracker {
        private final RecyclerView.LayoutManager layoutManager;
        private RecyclerView recyclerView;
        private int scrollState;
        /**
         * Above 0: the items are pushed down past the top; below 0: pulled up past the end.
         */
        private int overScroll;
        private int refreshOffset;

        Tracker(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        void setRefreshOffset(int offset) {
            refreshOffset = offset;
            settle();
        }

        void onAttachedToWindow(RecyclerView view) {
            recyclerView = view;
        }

        void onScrollStateChanged(int state) {
            scrollState = state;
            settle();
        }

        private int restingOverScroll() {
            return overScroll > 0 ? Math.min(overScroll, refreshOffset) : 0;
        }

        private void settle() {
            int target = restingOverScroll();
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && overScroll != target) {
                recyclerView.smoothScrollBy(0, overScroll - target);
            }
        }

        private void shift(int dy) {
            overScroll -= dy;
            layoutManager.offsetChildrenVertical(-dy);
        }

        int scrollVerticallyBy(int dy, Scroller scroller) {
            boolean dragging = scrollState == RecyclerView.SCROLL_STATE_DRAGGING;
            int consumed = 0;
            if ((overScroll > 0 && dy > 0) || (overScroll < 0 && dy < 0)) {
                // Moving back towards the items takes up the over-scroll first; a fling or a
                // settle stops at the resting offset.
                int room = overScroll - (dragging ? 0 : restingOverScroll());
                consumed = dy > 0 ? Math.min(dy, room) : Math.max(dy, room);
                shift(consumed);
                if (overScroll != 0) {
                    return consumed;
                }
            }
            int scrolled = scroller.scrollVerticallyBy(dy - consumed);
            int rest = dy - consumed - scrolled;
            if (rest != 0 && dragging) {
                shift(rest / 2);
                return dy;
            }
            return consumed + scrolled;
        }

        /** A new layout closes the gaps at the ends; the over-scroll is put back. */
        void onLayoutChildren() {
            if (overScroll != 0) {
                layoutManager.offsetChildrenVertical(overScroll);
            }
        }
    }

    public static class RefreshOverScrollLayoutManager extends LinearLayoutManager implements RefreshOffsetLayoutManager {

        private final Tracker tracker = new Tracker(this);

        public RefreshOverScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void setRefreshOffset(int offset) {
            tracker.setRefreshOffset(offset);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            tracker.onAttachedToWindow(view);
        }

        @Override
        public void onScrollStateChanged(int state) {
            super.onScrollStateChanged(state);
            tracker.onScrollStateChanged(state);
        }

        @Override
        public int scrollVerticallyBy(int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            return tracker.scrollVerticallyBy(dy, rest -> super.scrollVerticallyBy(rest, recycler, state));
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            tracker.onLayoutChildren();
        }
    }

    public static class RefreshOverScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements RefreshOffsetLayoutManager {

        private final Tracker tracker = new Tracker(this);

        public RefreshOverScrollStaggeredGridLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public void setRefreshOffset(int offset) {
            tracker.setRefreshOffset(offset);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            tracker.onAttachedToWindow(view);
        }

        @Override
        public void onScrollStateChanged(int state) {
            super.onScrollStateChanged(state);
            tracker.onScrollStateChanged(state);
        }

        @Override
        public int scrollVerticallyBy(int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            return tracker.scrollVerticallyBy(dy, rest -> super.scrollVerticallyBy(rest, recycler, state));
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            tracker.onLayoutChildren();
        }
    }
}
