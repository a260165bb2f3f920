// Stand-in for XRecyclerView 1.5.x (com.jcodecraeer.xrecyclerview, not served by Maven Central): a
// RecyclerView whose adapter is wrapped so that the footer view set with setFootView() is the last row.
// Pull-to-refresh and load-more scrolling are not rebuilt (setPullRefreshEnabled only records the flag).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private boolean pullRefreshEnabled = true;
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private Adapter inner;
    private WrapAdapter wrap;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /** The view shown as the last row, below the adapter's items. */
    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        // The callback is kept but nothing here ever calls it, whereas the library calls it as a
        // load-more starts, ends, or runs out of items.
        footerCallBack = callBack;
        if (wrap != null) wrap.notifyDataSetChanged();
    }

    public View getFootView() {
        return footView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null && wrap != null) inner.unregisterAdapterDataObserver(wrap.observer);
        inner = adapter;
        wrap = adapter == null ? null : new WrapAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(wrap.observer);
        super.setAdapter(wrap);
    }

    /** After listData.remove(position): animates the removal and rebinds the rows that moved up. */
    public <T> void notifyItemRemoved(List<T> listData, int position) {
        if (inner == null) return;
        inner.notifyItemRemoved(position);
        inner.notifyItemRangeChanged(position, listData.size() - position);
    }

    /** After listData.add(position, item): animates the insertion and rebinds the rows that moved down. */
    public <T> void notifyItemInserted(List<T> listData, int position) {
        if (inner == null) return;
        inner.notifyItemInserted(position);
        inner.notifyItemRangeChanged(position, listData.size() - position);
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + i, to + i);
            }
        };

        WrapAdapter() {
            setHasStableIds(inner.hasStableIds());
        }

        /**
         * No refresh header row is added, so wrapped positions equal the inner adapter's; in the
         * library, with pull-refresh on, row 0 is the refresh header and every item position is
         * shifted down by the header rows.
         */
        private boolean isFooter(int position) {
            return footView != null && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) return inner.onCreateViewHolder(parent, viewType);
            if (footView.getLayoutParams() == null) {
                footView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(footView) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFooter(position)) inner.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFooter(position)) inner.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.itemView != footView) inner.onViewRecycled(holder);
        }
    }
}
