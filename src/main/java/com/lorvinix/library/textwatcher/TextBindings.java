package com.lorvinix.library.textwatcher;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import b.a.f.g;
import b.a.f.j;

/**
 * <b>功能描述：<b>处理Edittext事件
 *
 */
public final class TextBindings {

    @BindingAdapter(value = "requestFocus")
    public static void setRequestFocus(EditText editText, Boolean requestFocus) {
        // A null value fails on unboxing, so the bound value must be non-null.
        if (requestFocus) {
            editText.setFocusableInTouchMode(true);
            // Puts the cursor after the last character, e.g. at 5 for "hello".
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The view is left enabled either way. Turning it off and back on is the whole effect
            // of a false value.
            editText.setEnabled(false);
            editText.setEnabled(true);
        }
    }

    @BindingAdapter(value = {"beforeTextChangedCommand","onTextChangedCommand","afterTextChangedCommand"},requireAll = false)
    public static void setTextWatcher(EditText editText,
                                      final j<String, Integer, Integer, Integer, Void> beforeTextChanged,
                                      final j<String, Integer, Integer, Integer, Void> onTextChanged,
                                      final g<String> afterTextChanged) {
        // The watcher is added, not swapped in: every call adds one more and none is removed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (beforeTextChanged != null) {
                    try {
                        // Exceptions thrown by a command are caught in each callback so that
                        // typing keeps working.
                        beforeTextChanged.a(s.toString(),start,count,after);
                    } catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChanged != null) {
                    try {
                        onTextChanged.a(s.toString(),start,before,count);
                    } catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChanged != null) {
                    try {
                        afterTextChanged.a(s.toString());
                    } catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }
        });
    }
}
