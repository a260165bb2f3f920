package com.lorvinix.library.binding.items;

import android.databinding.d_2;
import android.databinding.m;
import android.databinding.z;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import c.b.a.h;
import com.lorvinix.library.callback.Command;

public final class ItemBindings
{
    @d_2(a = {"itemView", "viewModels"})
    public static void setItems(ViewGroup viewGroup, h itemBinding, z<Command> viewModels) {
        // A null or empty list leaves the group's current children in place; otherwise every child
        // is removed before one view is added per view model.
        if (viewModels != null && !viewModels.isEmpty()) {
            viewGroup.removeAllViews();
            for (Command viewModel : viewModels) {
                // inflate the item layout into the group and bind the view model to its variable
                m.a(LayoutInflater.from(
                        viewGroup.getContext()), itemBinding.c(), viewGroup, true)
                        .a(itemBinding.b(), viewModel);
            }
        }
    }
}
