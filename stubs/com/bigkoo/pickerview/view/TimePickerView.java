// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview, not served by Maven Central): a Dialog with
// a Cancel/Confirm bar, an android.widget.DatePicker (spinner style) for the date columns and one
// NumberPicker per time column, shown per the type flags. Confirm hands the chosen Date to the listener.
// It is always shown as a dialog (isDialog(false) is not rebuilt).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final LinearLayout container;
    private final Calendar initial = Calendar.getInstance();
    private DatePicker datePicker;
    private final NumberPicker[] timePickers = new NumberPicker[3];
    private View clickView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Context c = options.context;
        if (options.startDate != null && initial.before(options.startDate)) initial.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && initial.after(options.endDate)) initial.setTimeInMillis(options.endDate.getTimeInMillis());

        container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(c);
        bar.addView(button(c, "Cancel", "cancel", options.cancelColor, v -> dismiss()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = button(c, "Confirm", "submit", options.submitColor, v -> returnData());
        submit.setGravity(Gravity.END);
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(bar);

        boolean[] type = options.type;
        // Any one of the three date flags shows the whole DatePicker with all its columns, and its
        // year, month and day all go into the result, whereas the library shows only the flagged
        // wheels.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(c, null, 0, android.R.style.Widget_DatePicker);
            if (options.startDate != null) datePicker.setMinDate(options.startDate.getTimeInMillis());
            if (options.endDate != null) datePicker.setMaxDate(options.endDate.getTimeInMillis());
            datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            container.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0) {{ gravity = Gravity.CENTER_HORIZONTAL; }});
        }
        LinearLayout times = new LinearLayout(c);
        times.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            if (type.length <= i + 3 || !type[i + 3]) continue;
            NumberPicker p = new NumberPicker(c);
            p.setMinValue(0);
            p.setMaxValue(i == 0 ? 23 : 59);
            p.setFormatter(v -> String.format("%02d", v));
            p.setValue(initial.get(TIME_FIELDS[i]));
            timePickers[i] = p;
            times.addView(p);
        }
        if (times.getChildCount() > 0) container.addView(times);

        FrameLayout root = new FrameLayout(c);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    private static TextView button(Context c, String text, String tag, int color, View.OnClickListener l) {
        TextView b = new TextView(c);
        b.setText(text);
        b.setTag(tag);
        b.setTextColor(color);
        b.setTextSize(16);
        int pad = Math.round(12 * c.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(l);
        return b;
    }

    public void show() {
        show(null);
    }

    /** v is handed back to the listener. */
    public void show(View v) {
        clickView = v;
        Window w = dialog.getWindow();
        if (w != null) w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The picker panel (its parent is a FrameLayout). */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /** Confirm: the shown columns as picked, the hidden ones as first shown. */
    public void returnData() {
        Calendar picked = (Calendar) initial.clone();
        if (datePicker != null) {
            datePicker.clearFocus();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        for (int i = 0; i < 3; i++) {
            if (timePickers[i] != null) picked.set(TIME_FIELDS[i], timePickers[i].getValue());
        }
        if (options.listener != null) options.listener.onTimeSelect(picked.getTime(), clickView);
        dismiss();
    }
}
