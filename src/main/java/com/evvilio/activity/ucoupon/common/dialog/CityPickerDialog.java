package com.evvilio.activity.ucoupon.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.evvilio.activity.ucoupon.R;

import java.util.Arrays;

/**
 * Picks a province and one of its cities (districts); OK hands both names to the listener.
 */
public class CityPickerDialog extends Dialog {

    private static final String[] PROVINCES = {"北京", "上海", "广东", "浙江"};
    private static final String[][] CITIES = {
            {"东城区", "西城区", "朝阳区", "海淀区"},
            {"黄浦区", "徐汇区", "浦东新区"},
            {"广州", "深圳", "珠海"},
            {"杭州", "宁波"},
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private OnAreaSelectedListener listener;

    public CityPickerDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        setContentView(R.layout.dialog_city_picker);
        provincePicker = (NumberPicker) findViewById(R.id.city_picker_province);
        cityPicker = (NumberPicker) findViewById(R.id.city_picker_city);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(PROVINCES.length - 1);
        provincePicker.setDisplayedValues(PROVINCES);
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal, 0));
        showCities(0, 0);
        findViewById(R.id.city_picker_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.city_picker_ok).setOnClickListener(v -> {
            if (listener != null) {
                int province = provincePicker.getValue();
                listener.onAreaSelected(PROVINCES[province], CITIES[province][cityPicker.getValue()]);
            }
            dismiss();
        });
    }

    private void showCities(int province, int city) {
        // The displayed values are cleared first, as the new list may be longer than the old range.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(CITIES[province].length - 1);
        cityPicker.setDisplayedValues(CITIES[province]);
        cityPicker.setValue(city);
    }

    /**
     * Starts the pickers at this province and city, when they are in the list.
     */
    public void setDefaultArea(String province, String city) {
        int p = Arrays.asList(PROVINCES).indexOf(province);
        if (p >= 0) {
            provincePicker.setValue(p);
            showCities(p, Math.max(0, Arrays.asList(CITIES[p]).indexOf(city)));
        }
    }

    /** The same as setDefaultArea (UserUpdateActivity's name). */
    public void setInitialRegion(String province, String city) {
        setDefaultArea(province, city);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    /** The same as setOnAreaSelectedListener (UserUpdateActivity's name). */
    public void setOnRegionSelectListener(OnRegionSelect listener) {
        this.listener = listener::regionSelected;
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String city);
    }

    public interface OnRegionSelect {
        void regionSelected(String provinceName, String cityName);
    }
}
