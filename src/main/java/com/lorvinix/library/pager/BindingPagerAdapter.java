/*
 * PagerAdapter that builds each page by inflating a data-binding layout, which an ItemBinding
 * chooses for the item at that position. Items come from setItems; when the list is an
 * ObservableList, a weakly held observer is registered and any change calls notifyDataSetChanged.
 * instantiateItem tags each page root with its item and reports the root to the CustomViewPager,
 * and getItemPosition uses that tag to find the item's new index or drop the page. setItemBinding
 * and setItems must run before the pager asks for pages, since instantiateItem uses both.
 */
package com.lorvinix.library.pager;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinix.library.widget.viewpager.CustomViewPager;

import me.tatarka.bindingcollectionadapter2.BindingCollectionAdapter;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

import java.lang.ref.WeakReference;
import java.util.List;

public class BindingPagerAdapter<T> extends PagerAdapter implements BindingCollectionAdapter<T> {

    /**
     * May be null. getCount and getItemPosition treat null as empty, but the other lookups need a
     * non-null list.
     */
    private List<T> items;
    private ItemBinding<T> itemBinding;

    private LayoutInflater inflater;
    private PageTitleProvider<T> pageTitleProvider;
    /**
     * A single observer instance per adapter, so the same object can be removed from the old list
     * and added to a new one.
     */
    private final ObservableListObserver<T> listChangedCallback =
            new ObservableListObserver<T>(this);
    /**
     * Receives each newly created page root through setViewForPosition.
     */
    private CustomViewPager viewPager;

    public BindingPagerAdapter(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void setItemBinding(ItemBinding<T> itemBinding) {
        this.itemBinding = itemBinding;
    }

    @Override
    public ItemBinding<T> getItemBinding() {
        return itemBinding;
    }

    @Override
    public void setItems(@Nullable List<T> items) {
        // Passing the same instance returns early, so this call does not refresh a plain List that
        // was changed in place.
        if (this.items == items) {
            return;
        }
        // Detaches from the previous observable list, so its later changes no longer refresh this
        // adapter.
        if (this.items instanceof ObservableList) {
            ObservableList<T> observableList = (ObservableList<T>)this.items;
            observableList.removeOnListChangedCallback(listChangedCallback);
        }
        if (items instanceof ObservableList) {
            ObservableList<T> observableList = (ObservableList<T>)items;
            observableList.addOnListChangedCallback(listChangedCallback);
        }
        this.items = items;
        // Any swap of the list, including to null, redraws the pager.
        notifyDataSetChanged();
    }

    @Override
    public T getAdapterItem(int position) {
        return items.get(position);
    }

    @Override
    public ViewDataBinding onCreateBinding(LayoutInflater inflater,
                             @LayoutRes int layoutId, ViewGroup parent) {
        // attachToParent is false because instantiateItem adds the root to the container itself.
        return DataBindingUtil.inflate(inflater, layoutId, parent, false);
    }

    @Override
    public void onBindBinding(ViewDataBinding binding, int variableId,
                  @LayoutRes int layoutRes, int position, T item) {
        // executePendingBindings runs only when bind reports success, and it applies the variable
        // at once so the page is filled before it is added.
        if (itemBinding.bind(binding, item)) {
            binding.executePendingBindings();
        }
    }

    public void setPageTitleProvider(@Nullable PageTitleProvider<T> pageTitleProvider) {
        this.pageTitleProvider = pageTitleProvider;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a provider pages have no title; a provider gets both the index and the item at
        // that index.
        return pageTitleProvider == null ? null : pageTitleProvider.getPageTitle(position, items.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is created once, from the first container's context, and reused for every
        // later page.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        T item = items.get(position);
        // onItemBind runs first so it can choose this item's layout and variable; layoutRes and
        // variableId are read only after it.
        itemBinding.onItemBind(position, item);
        ViewDataBinding binding = onCreateBinding(inflater, itemBinding.layoutRes(), container);
        onBindBinding(binding, itemBinding.variableId(), itemBinding.layoutRes(), position, item);
        container.addView(binding.getRoot());
        // The item is stored as the root's tag, and getItemPosition reads it back.
        binding.getRoot().setTag(item);
        viewPager.setViewForPosition(binding.getRoot(), position);
        // The root view itself is the page key, which matches the identity check in
        // isViewFromObject.
        return binding.getRoot();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        final int count = items == null ? 0 : items.size();
        Object tag = ((View) object).getTag();
        if (items != null) {
            for (int i = 0; i < count; i++) {
                // Items are matched by identity, not equals. For example, after [A, B] becomes
                // [B], B's page reports 0 and A's page reports POSITION_NONE, so the ViewPager
                // moves B and destroys A.
                if (tag == items.get(i)) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PageTitleProvider<T> {
        CharSequence getPageTitle(int position, T item);
    }

    /**
     * Holds the adapter weakly, so a long-lived list does not keep it alive. Every kind of change
     * is collapsed into a full notifyDataSetChanged.
     */
    private static class ObservableListObserver<T>
            extends ObservableList.OnListChangedCallback<ObservableList<T>> {

        final WeakReference<BindingPagerAdapter<T>> adapterRef;

        ObservableListObserver(BindingPagerAdapter<T> adapter) {
            adapterRef = new WeakReference<BindingPagerAdapter<T>>(adapter);
        }

        @Override
        public void onChanged(ObservableList list) {
            final BindingPagerAdapter<T> adapter = adapterRef.get();
            // If the adapter has been garbage-collected, the callback does nothing.
            if (adapter == null) {
                return;
            }
            // A change made off the main thread throws here instead of updating the pager.
            BindingUtils.checkMainThread();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList list,
                                       int positionStart, int itemCount) {
            onChanged(list);
        }

        @Override
        public void onItemRangeInserted(ObservableList list,
                                        int positionStart, int itemCount) {
            onChanged(list);
        }

        @Override
        public void onItemRangeMoved(ObservableList list,
                                     int fromPosition, int toPosition, int itemCount) {
            onChanged(list);
        }

        @Override
        public void onItemRangeRemoved(ObservableList list,
                                       int positionStart, int itemCount) {
            onChanged(list);
        }
    }
}
