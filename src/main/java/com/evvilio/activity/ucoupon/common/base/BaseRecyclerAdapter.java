/*
 * Adapter base that shows an optional header at position 0, then the data list, then an optional
 * footer at the last position. It converts between adapter positions and list indices by
 * subtracting one whenever a header exists. getItemCount and getItemViewType derive that layout
 * from whether headerView and footerView are null. Each mutation method edits the list first, then
 * notifies with header-adjusted positions. createSpecialHolder builds only header and footer
 * holders and returns null for item types, so item holders have to come from a subclass override.
 * bindHolder sends each item position to the abstract bindItem.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvilio.activity.ucoupon.common.callback.ResultCallback;
import com.evvilio.activity.ucoupon.common.callback.StatusCallback;

import java.util.List;

/**
 * RecyclerView Adapter基类<br/>
 * <p>
 * TO USE
 * override the following method:<br />
 * bindItem(BaseViewHolder holder, int position, T item)
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * 头部
     */
    public static final int TYPE_HEADER = 0;
    /**
     * 尾部
     */
    public static final int TYPE_FOOTER = 1;
    /**
     * 主体内容
     */
    public static final int TYPE_ITEM = 2;

    /**
     * Held by reference from setData. While it is null the count is zero, and each add, insert,
     * remove and refresh method returns without effect.
     */
    protected List<T> data;
    /**
     * Starts at -1 and is only read in this class, through getSelectedPosition.
     */
    protected int selectedPosition = -1;

    private ResultCallback<T> itemClickListener;
    protected StatusCallback<T> itemLongClickListener;
    protected LayoutInflater inflater;
    protected Context context;
    private View headerView;
    private View footerView;

    /**
     * 绑定交给 bindHolder 处理
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder this adapter creates is a BaseViewHolder.
        bindHolder(((BaseViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSpecialHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        // Example with a header and three items: position 1 gives index 0, position 3 gives index
        // 2, position 4 returns null and position 0 throws. Without a header, any position at or
        // past the list size, such as the footer, returns null.
        if (null == data || position < 0) {
            return null;
        }
        if (hasHeader()) {
            if (position > data.size()) {
                return null;
            }
            if (position == 0) {
                throw new IllegalArgumentException("0 position is header");
            }
            return data.get(position - 1);
        }

        if (position >= data.size()) {
            return null;
        }

        return data.get(position);
    }

    public void removeItemAt(int position) {
        if (null == data || position < 0) {
            return;
        }
        if (hasHeader()) {
            // Same bound as getItem: with a header, positions 1 to size are valid.
            if (position >= data.size() + 1) {
                return;
            }
            if (position == 0) {
                throw new IllegalArgumentException("0 position is header");
            }

            data.remove(position - 1);
            // The list is edited at position - 1, but the notification uses the adapter position.
            notifyItemRangeRemoved(position, 1);
        } else {
            if (position >= data.size()) {
                return;
            }
            data.remove(position);
            notifyItemRangeRemoved(position, 1);
        }


    }

    public void removeItem(T item) {
        if (null == data) {
            return;
        }

        // indexOf and remove(Object) both match the first element that is equal, so the notified
        // position is that element's position.
        int position = data.indexOf(item);
        if (-1 != position) {
            data.remove(item);
            if (hasHeader()) {
                notifyItemRangeRemoved(position + 1, 1);
            } else {
                notifyItemRangeRemoved(position, 1);
            }
        }
    }

    public void removeItemAndRefresh(T item) {
        if (null == data) {
            return;
        }

        int position = data.indexOf(item);
        if (-1 != position) {
            data.remove(item);
            if (hasHeader()) {
                notifyItemRangeRemoved(position + 1, 1);
                // Rebinds every remaining row so holders pick up their new positions. For example,
                // with a header and four items, removing index 1 notifies a removal at 2, then
                // changes over rows 1 to 3.
                notifyItemRangeChanged(1, data.size());
            } else {
                notifyItemRangeRemoved(position, 1);
                notifyItemRangeChanged(0, data.size());
            }
        }
    }

    public boolean containsItem(T item) {
        if (data == null || item == null) {
            return false;
        }
        return data.contains(item);
    }

    public void addItem(T item) {
        if (data == null || item == null) {
            return;
        }
        int size = data.size();
        // Appending places the item after the last item but before the footer. For example, with
        // two items and a header, the insert is notified at adapter position 3.
        data.add(size, item);
        if (hasHeader()) {
            notifyItemRangeInserted(size + 1, 1);
        } else {
            notifyItemRangeInserted(size, 1);
        }
    }

    public void addItems(List<T> items) {
        if (data == null || items == null) {
            return;
        }
        int size = data.size();
        data.addAll(size, items);
        if (hasHeader()) {
            notifyItemRangeInserted(size + 1, items.size());
        } else {
            notifyItemRangeInserted(size, items.size());
        }
    }

    public void refreshItem(T item) {
        if (data == null || item == null) {
            return;
        }
        int position = data.indexOf(item);
        if (-1 != position) {
            if (hasHeader()) {
                notifyItemChanged(position + 1);
            } else {
                notifyItemChanged(position);
            }
        }
    }

    public void insertItem(int location, T item) {
        if (data == null || item == null) {
            return;
        }
        // location is a list index, not an adapter position. A value outside 0 to size makes
        // List.add throw.
        data.add(location, item);
        if (hasHeader()) {
            notifyItemInserted(location + 1);
        } else {
            notifyItemInserted(location);
        }
    }

    public void setData(List<T> data) {
        // No notification is sent here, so the displayed rows change only after the caller
        // notifies.
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(ResultCallback<T> clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(StatusCallback<T> longClickListener) {
        this.itemLongClickListener = longClickListener;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headView) {
        // Replacing an existing header is a change at 0. Adding the first header is an insert at 0.
        if (hasHeader()) {
            headerView = headView;
            notifyItemChanged(0);
        } else {
            headerView = headView;
            notifyItemInserted(0);
        }
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        // The footer is assigned before getItemCount() is read, so the count already includes it
        // and the footer sits at count - 1. Replacing is a change there, adding is an insert.
        if (hasFooter()) {
            this.footerView = footerView;
            notifyItemChanged(getItemCount() - 1);
        } else {
            this.footerView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is the data size plus one for each header or footer present. For example,
        // three items with both give five.
        if (headerView == null && footerView == null) {
            return getDataCount();
        }
        if (headerView == null && footerView != null) {
            return getDataCount() + 1;
        }
        if (headerView != null && footerView == null) {
            return getDataCount() + 1;
        }
        return getDataCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return TYPE_ITEM;
        }
        if (headerView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // Example with a header, three items and a footer: 0 is the header, 1 to 3 are items and 4
        // is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 将 item 的点击转给 item 点击监听
     *
     * @param holder
     */
    protected void bindClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time. If the holder has no adapter position it
                    // is -1, getItem returns null and the listener receives null.
                    itemClickListener.onResult(getItem(holder.getAdapterPosition()));
                }
            }
        });
    }

    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        // A header or footer type yields a holder only while that view is set.
        if (hasHeader() && viewType == TYPE_HEADER) {
            return BaseViewHolder.wrap(headerView);
        }

        if (hasFooter() && viewType == TYPE_FOOTER) {
            return BaseViewHolder.wrap(footerView);
        }

        return null;
    }

    /**
     * special view handle,such as header and footer
     * ps: You need to judge what kind of type need to custom
     *
     * @param holder
     * @param position
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        // Header and footer positions are not bound here, since their holders just wrap the stored
        // views.
        if (getItemViewType(position) == BaseRecyclerAdapter.TYPE_ITEM) {
            if (hasHeader()) {
                bindItem(holder, position, data.get(position - 1));
            } else {
                bindItem(holder, position, data.get(position));
            }

        } else if (getItemViewType(position) == BaseRecyclerAdapter.TYPE_HEADER) {

        }
    }

    protected abstract void bindItem(BaseViewHolder holder, int position, T item);

}
