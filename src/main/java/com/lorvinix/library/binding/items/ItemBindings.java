/*
 * Binding adapter that fills a ViewGroup with one inflated, data-bound item layout per view model
 * in an observable list, using the layout and variable id from the given ItemBinding.
 */
package com.lorvinix.library.binding.items;

import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import com.lorvinix.library.callback.Command;

public final class ItemBindings
{
    @BindingAdapter(value = {"itemView", "viewModels"})
    public static void setItems(ViewGroup viewGroup, ItemBinding itemBinding, ObservableList<Command> viewModels) {
        // A null or empty list leaves the current children untouched; otherwise all children are
        // removed first, so rebinding replaces the items instead of appending a second copy.
        if (viewModels != null && !viewModels.isEmpty()) {
            viewGroup.removeAllViews();
            for (Command viewModel : viewModels) {
                // inflate the item layout into the group and bind the view model to its variable
                DataBindingUtil.inflate(LayoutInflater.from(
                        viewGroup.getContext()), itemBinding.layoutRes(), viewGroup, true)
                        .setVariable(itemBinding.variableId(), viewModel);
            }
        }
    }
}
