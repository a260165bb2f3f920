/*
 * Binding adapters for checkable buttons. One forwards each checked-state change of a CheckBox to
 * an RxJava Consumer. The other supports two-way binding of android:checked by wrapping a user
 * listener so that the inverse binding is notified first. Both use the view's single
 * OnCheckedChangeListener, so whichever adapter runs last replaces the other's listener.
 */
package com.lorvinix.library.checkedchange;

import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.reactivex.functions.Consumer;

public final class CheckedChangeBindings {

    @BindingAdapter({"checkedChangeCommand"})
    public static void setCheckedChangeCommand(CheckBox checkBox, final Consumer<Boolean> command) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null command still installs a listener, and each change is then ignored.
                if (command != null) {
                    try {
                        // Exceptions from the consumer are printed and swallowed, so they never
                        // leave the view's event dispatch.
                        command.accept(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @BindingAdapter(value = {"android:onMyCheckedChanged","android:checkedAttrChanged"},requireAll = false)
    public static void setOnCheckedChanged(CompoundButton buttonView,
                                           final CompoundButton.OnCheckedChangeListener listener,
                                           final InverseBindingListener attrChange) {
        // Without an inverse-binding listener, the user listener is installed directly; if it is
        // null, any previous listener is cleared.
        if (attrChange == null) {
            buttonView.setOnCheckedChangeListener(listener);
        } else {
            buttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The binding is notified first, then the optional user listener runs.
                    attrChange.onChange();
                    if (listener != null) {
                        listener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }
    }
}
