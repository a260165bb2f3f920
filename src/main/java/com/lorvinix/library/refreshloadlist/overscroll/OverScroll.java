package com.lorvinix.library.refreshloadlist.overscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Over-scrolling for the pull-to-refresh list. While the user drags past either end, the items
 * follow at half speed, so RecyclerView.computeVerticalScrollOffset() goes below 0 at the top
 * (RefreshLayout reads that as the pull) and past the end at the bottom (LoadMoreLayout). At rest
 * the list settles back to the refresh offset the header asks for, or to 0.
 */
public final class OverScroll {

    private OverScroll() {
    }

    public static class RefreshOverScrollLayoutManager extends LinearLayoutManager {

        private RecyclerView recyclerView;
        private int scrollState;
        /**
         * Above 0: the items are pushed down past the top; below 0: pulled up past the end.
         */
        private int overScroll;
        private int refreshOffset;

        public RefreshOverScrollLayoutManager(Context context) {
            super(context);
        }

        /**
         * The distance the items stay pushed down while the header shows (0 hides it).
         */
        public void setRefreshOffset(int offset) {
            refreshOffset = offset;
            settle();
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            recyclerView = view;
        }

        @Override
        public void onScrollStateChanged(int state) {
            super.onScrollStateChanged(state);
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
            offsetChildrenVertical(-dy);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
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
            int scrolled = super.scrollVerticallyBy(dy - consumed, recycler, state);
            int rest = dy - consumed - scrolled;
            if (rest != 0 && dragging) {
                shift(rest / 2);
                return dy;
            }
            return consumed + scrolled;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            // A new layout closes the gaps at the ends; the over-scroll is put back.
            if (overScroll != 0) {
                offsetChildrenVertical(overScroll);
            }
        }
    }
}
