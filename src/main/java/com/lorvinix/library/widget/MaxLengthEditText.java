/*
 * An EditText whose length cap can also be set from code, through setMaxLength.
 */
package com.lorvinix.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * An EditText capped at a maximum length: android:maxLength from the layout, or setMaxLength.
 */
public class MaxLengthEditText extends AppCompatEditText {

    public MaxLengthEditText(Context context) {
        super(context);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLength(int maxLength) {
        // Replaces the whole filter array, so any other input filter set earlier is dropped and
        // only the new length cap remains.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
