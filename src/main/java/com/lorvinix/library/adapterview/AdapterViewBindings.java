/*
 * Two-way data binding for an AdapterView's selected position. The android:selectedItemPosition
 * adapter pushes a bound value into the view. setOnItemSelectedListeners installs one
 * ItemSelectedListener that forwards every selection event to an InverseBindingListener, so the
 * binding reads the position back, and to optional user callbacks. The class-level
 * InverseBindingMethod gives no method name, so data binding reads the attribute through
 * getSelectedItemPosition and watches the android:selectedItemPositionAttrChanged event.
 */
package com.lorvinix.library.adapterview;

import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.view.View;
import android.widget.AdapterView;

@InverseBindingMethods({
        @InverseBindingMethod(attribute = "android:selectedItemPosition",
        type = AdapterView.class)})
public class AdapterViewBindings {

    @BindingAdapter({"android:selectedItemPosition"})
    public static void setSelectedItemPosition(AdapterView adapterView,
                                               int position) {
        // An equal position is skipped, which avoids a redundant setSelection each time the
        // binding writes back the position it just read from the view.
        if (adapterView.getSelectedItemPosition() != position) {
            adapterView.setSelection(position);
        }
    }

    // With requireAll false, attributes missing from the layout arrive as null.
    @BindingAdapter(value = {"android:onMyItemSelected", "android:onMyNothingSelected",
            "android:selectedItemPositionAttrChanged"},
            requireAll = false)
    public static void setOnItemSelectedListeners(AdapterView view,final AdapterViewBindingAdapter.OnItemSelected selected,final AdapterViewBindingAdapter.OnNothingSelected nothingSelected,final InverseBindingListener attrChange) {
        // If all three callbacks are absent the listener is cleared. Any single non-null callback
        // is enough to install the wrapper.
        if (selected == null && nothingSelected == null&&attrChange == null) {
            view.setOnItemSelectedListener(null);
        } else {
            view.setOnItemSelectedListener(
                    new ItemSelectedListener(selected,nothingSelected,attrChange));
        }
    }
    // Holds the three optional callbacks; each may be null and is then skipped.
    public static class ItemSelectedListener implements
            AdapterView.OnItemSelectedListener{
        private final AdapterViewBindingAdapter.OnItemSelected selectedListener;
        private final AdapterViewBindingAdapter.OnNothingSelected nothingSelectedListener;
        private final InverseBindingListener attributeChangedListener;

        public ItemSelectedListener(AdapterViewBindingAdapter.OnItemSelected selectedListener,AdapterViewBindingAdapter.OnNothingSelected nothingSelectedListener,InverseBindingListener attributeChangedListener){
            this.selectedListener = selectedListener;
            this.nothingSelectedListener = nothingSelectedListener;
            this.attributeChangedListener = attributeChangedListener;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The inverse binding is notified before the user callback runs.
            if (attributeChangedListener != null) {
                attributeChangedListener.onChange();
            }
            if (selectedListener != null) {
                selectedListener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Clearing the selection also changes getSelectedItemPosition, to
            // AdapterView.INVALID_POSITION, so the binding is notified here as well.
            if (attributeChangedListener != null) {
                attributeChangedListener.onChange();
            }
            if (nothingSelectedListener != null) {
                nothingSelectedListener.onNothingSelected(parent);
            }
        }
    };
}
