/*
 * Generic base for RecyclerView adapters that keep their rows in an internal list; subclasses bind
 * rows in bindItem and create holders in onCreateViewHolder. setItems, resetItems and appendItems
 * copy items into the list, removeAt drops one, and each of them updates count. getItemCount
 * reports count rather than the list size. A Fragment may be given instead of a Context, and its
 * context is then read at construction.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected Fragment fragment;
    protected int layoutId;
    /**
     * Must match items.size(). Changes made through the list returned by getItems do not update
     * it.
     */
    private int count = 0;

    protected static final String TAG = "f";

    public ListRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public ListRecyclerAdapter(Fragment fragment, int layoutId) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.layoutId = layoutId;
    }

    public ListRecyclerAdapter(Context context, int layoutId, List<T> items) {
        this(context, layoutId);
        if (items != null) {
            this.count = items.size();
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public ListRecyclerAdapter(Fragment fragment, int layoutId, List<T> items) {
        // The context is read from the fragment now, so the fragment must already be attached or
        // getContext returns null.
        this(fragment.getContext(), layoutId, items);
        this.fragment = fragment;
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }

        if (items != null) {
            this.count = items.size();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end is ignored. A removal notifies only that position, so
     * RecyclerView can animate it.
     */
    public void removeAt(int position)
    {
        if (items.size() > position)
        {
            items.remove(position);
            count = items.size();

            notifyItemRemoved(position);
        }
    }

    /**
     * Makes the same copy as setItems but calls no notify method, so the caller must refresh the
     * view afterwards.
     */
    public void resetItems(List<T> items) {
        if (items == null)
        {
            return;
        }

        this.count = items.size();
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<T> items) {
        if (items == null)
        {
            return;
        }

        for (T t : items)
        {
            this.items.add(t);
        }

        this.count = this.items.size();
        // Appending refreshes every row rather than only the inserted range.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    public List<T> getItems() {
        return this.items;
    }
}
