/*
 * ViewHolder with two build paths. create and wrap keep a plain view plus a SparseArray cache used
 * by findView. createWithBinding keeps the ViewDataBinding and leaves that cache null, so findView
 * is only usable on holders of the first kind.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * RecyclerView Holder.
 * </p>
 *
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

  private SparseArray<View> views;

  public ViewDataBinding binding;

  public static BaseViewHolder create(LayoutInflater inflater, @LayoutRes int layoutRes
      , ViewGroup parent) {
    // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches the
    // view itself.
    View view = inflater.inflate(layoutRes, parent, false);
    return new BaseViewHolder(view);
  }

  public static BaseViewHolder createWithBinding(LayoutInflater inflater, @LayoutRes int layoutRes
      , ViewGroup parent) {
    ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutRes, parent, false);
    return new BaseViewHolder(binding);
  }

  public static BaseViewHolder wrap(View view) {
    return new BaseViewHolder(view);
  }

  private BaseViewHolder(ViewDataBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }

  private BaseViewHolder(View itemView) {
    super(itemView);
    views = new SparseArray<View>();
  }

  public <T extends View> T findView(int viewId) {
    // 按 id 缓存查找到的 view
    View foundView = views.get(viewId);
    if (foundView == null) {
      foundView = itemView.findViewById(viewId);
      // A miss stores null, which reads back as a miss, so absent ids are looked up again on each
      // call.
      views.put(viewId, foundView);
    }
    // Unchecked cast: a wrong target type fails with ClassCastException at the caller.
    return (T) foundView;
  }

  @Override public int hashCode() {
    return super.hashCode();
  }

  @Override public boolean equals(Object o) {
    return super.equals(o);
  }

}
