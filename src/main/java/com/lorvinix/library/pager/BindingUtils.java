/*
 * Package helpers for the pager bindings. They build a descriptive error when a layout variable
 * cannot be bound, enforce that list changes happen on the main thread, and create an adapter
 * reflectively from its class.
 */
package com.lorvinix.library.pager;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.support.annotation.LayoutRes;

import me.tatarka.bindingcollectionadapter2.BindingCollectionAdapter;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

class BindingUtils {

    /**
     * Always throws. The message names the layout resource and the BR variable, so the failing
     * layout can be found.
     */
    static void throwBindingError(ViewDataBinding binding, int variableId, @LayoutRes int layoutRes) {
        final String layoutResName = binding.getRoot().getContext()
                .getResources().getResourceName(layoutRes);

        final String variableName = DataBindingUtil.convertBrIdToString(variableId);
        throw new IllegalStateException("Could not bind variable '"+ variableName + "' in layout '" + layoutResName + "'");
    }

    static void checkMainThread() {
        // Compares the calling thread with the main looper's thread; any other thread raises
        // IllegalStateException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("You must only modify the ObservableList on the main thread.");
        }
    }

    /**
     * The cast to A is unchecked, so a mismatched type fails later, where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    static <T, A extends BindingCollectionAdapter<T>> A instantiateAdapter(Class<? extends BindingCollectionAdapter> adapterType, ItemBinding<T> itemBinding) {
        try {
            // getConstructor finds only public constructors, so the adapter type needs a public
            // constructor taking ItemBinding. Any reflection failure comes back wrapped in a
            // RuntimeException.
            return (A) adapterType.getConstructor(ItemBinding.class).newInstance(itemBinding);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
