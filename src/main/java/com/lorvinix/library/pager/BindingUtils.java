package com.lorvinix.library.pager;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.support.annotation.LayoutRes;

import c.b.a.a_2;
import c.b.a.h;

class BindingUtils {

    /**
     * Always throws, naming both the variable and the layout resource in the message.
     */
    static void throwBindingError(ViewDataBinding binding, int variableId, @LayoutRes int layoutRes) {
        final String layoutResName = binding.getRoot().getContext()
                .getResources().getResourceName(layoutRes);

        final String variableName = DataBindingUtil.convertBrIdToString(variableId);
        throw new IllegalStateException("Could not bind variable '"+ variableName + "' in layout '" + layoutResName + "'");
    }

    /**
     * Compares against the main looper's thread. Any other thread gets an IllegalStateException.
     */
    static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("You must only modify the ObservableList on the main thread.");
        }
    }

    @SuppressWarnings("unchecked")
    static <T, A extends a_2<T>> A instantiateAdapter(Class<? extends a_2> adapterType, h<T> itemBinding) {
        try {
            // getConstructor finds only public constructors, so the adapter type needs a public
            // constructor taking h. Any reflection failure comes back wrapped in a
            // RuntimeException.
            return (A) adapterType.getConstructor(h.class).newInstance(itemBinding);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
