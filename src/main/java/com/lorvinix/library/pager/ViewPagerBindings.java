/*
 * Binding adapter that connects a CustomViewPager to a BindingPagerAdapter from layout attributes.
 * It uses a supplied adapter if there is one, else the pager's current adapter, else a new one. It
 * then pushes the item binding, the items and the title provider into that adapter.
 */
package com.lorvinix.library.pager;

import android.databinding.BindingAdapter;

import com.lorvinix.library.widget.viewpager.CustomViewPager;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import java.util.List;

public class ViewPagerBindings {

    @BindingAdapter(value = {"itemBinding", "items", "adapter", "pageTitles"}, requireAll = false)
    public static <T> void bindViewPager(CustomViewPager viewPager, ItemBinding<T> itemBinding,
                                         List items, BindingPagerAdapter<T> fragmentBindingAdapter, BindingPagerAdapter.PageTitleProvider<T> pageTitleProvider) {

        // itemBinding is the only required attribute; a null items list gives an empty pager.
        if (itemBinding == null) {
            throw new IllegalArgumentException("onItemBind must not be null");
        }

        // The cast assumes that any adapter already on the pager is a BindingPagerAdapter.
        BindingPagerAdapter<T> adapter = (BindingPagerAdapter<T>) viewPager.getAdapter();
        if (fragmentBindingAdapter == null) {
            if (adapter == null) {
                fragmentBindingAdapter = new BindingPagerAdapter<>(viewPager);
            }
            else{
                fragmentBindingAdapter = adapter;
            }
        }
        fragmentBindingAdapter.setItemBinding(itemBinding);
        fragmentBindingAdapter.setItems(items);
        fragmentBindingAdapter.setPageTitleProvider(pageTitleProvider);

        // setAdapter runs only when the adapter changed; otherwise the existing adapter has
        // already been refreshed through setItems.
        if (adapter != fragmentBindingAdapter) {
            viewPager.setAdapter(fragmentBindingAdapter);
        }
    }
}
