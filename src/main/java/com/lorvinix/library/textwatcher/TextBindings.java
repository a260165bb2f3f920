/*
 * Binding adapters for EditText. One moves focus to the field and shows the soft keyboard when its
 * value is true. The other attaches a TextWatcher that forwards each text event to RxJava
 * callbacks. A weak map remembers the watcher that each EditText got from the last setTextWatcher
 * call, so a rebind swaps the watcher out instead of stacking a new one.
 */
package com.lorvinix.library.textwatcher;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * <b>功能描述：<b>处理Edittext事件
 *
 */
public final class TextBindings {

    /**
     * Keys are held weakly, so an entry does not keep a discarded EditText alive.
     */
    private static final Map<EditText, TextWatcher> WATCHERS = new WeakHashMap<>();

    @BindingAdapter(value = "requestFocus")
    public static void setRequestFocus(EditText editText, Boolean requestFocus) {
        // The Boolean is unboxed here, so the bound value must not be null.
        if (requestFocus) {
            editText.setFocusableInTouchMode(true);
            // Places the cursor after the last character; for text "abc" the selection becomes 3.
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks this as an implicit request, which the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Turns the view off and back on, leaving it enabled; nothing else happens for a false
            // value.
            editText.setEnabled(false);
            editText.setEnabled(true);
        }
    }

    @BindingAdapter(value = {"beforeTextChangedCommand","onTextChangedCommand","afterTextChangedCommand"},requireAll = false)
    public static void setTextWatcher(EditText editText,
                                      final Function4<String, Integer, Integer, Integer, Void> beforeTextChanged,
                                      final Function4<String, Integer, Integer, Integer, Void> onTextChanged,
                                      final Consumer<String> afterTextChanged) {
        // The watcher is swapped in: the one added by the previous call is removed first.
        TextWatcher previous = WATCHERS.remove(editText);
        // On the first call for a view there is no entry, so nothing is removed.
        if (previous != null) {
            editText.removeTextChangedListener(previous);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (beforeTextChanged != null) {
                    try {
                        // The text is passed as a String. The Void result is ignored, and
                        // exceptions are printed and swallowed; the other two callbacks are
                        // handled the same way.
                        beforeTextChanged.apply(s.toString(),start,count,after);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChanged != null) {
                    try {
                        onTextChanged.apply(s.toString(),start,before,count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChanged != null) {
                    try {
                        // Receives the final text after the change, as a String.
                        afterTextChanged.accept(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The watcher is recorded before it is added, so the next call removes exactly this
        // watcher.
        WATCHERS.put(editText, watcher);
        editText.addTextChangedListener(watcher);
    }
}
