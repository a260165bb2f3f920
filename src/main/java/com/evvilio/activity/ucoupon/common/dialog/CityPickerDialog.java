package com.evvilio.activity.ucoupon.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.evvilio.activity.ucoupon.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a province and one of its cities (districts); OK hands both names to the listener.
 */
public class CityPickerDialog extends Dialog {

    /** The list the pickers offer, read from assets/cities.txt. */
    private static final String AREAS_FILE = "cities.txt";

    private final List<String> provinces = new ArrayList<>();
    private final List<String[]> cities = new ArrayList<>();
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private OnAreaSelectedListener listener;

    public CityPickerDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        setContentView(R.layout.dialog_city_picker);
        readAreas(context);
        provincePicker = (NumberPicker) findViewById(R.id.city_picker_province);
        cityPicker = (NumberPicker) findViewById(R.id.city_picker_city);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.size() - 1);
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal, 0));
        showCities(0, 0);
        findViewById(R.id.city_picker_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.city_picker_ok).setOnClickListener(v -> {
            if (listener != null) {
                int province = provincePicker.getValue();
                listener.onAreaSelected(provinces.get(province), cities.get(province)[cityPicker.getValue()]);
            }
            dismiss();
        });
    }

    /**
     * One provincial-level division a line: its name, a colon, then its prefecture-level cities (a
     * municipality's districts) separated by commas.
     */
    private void readAreas(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(AREAS_FILE), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] area = line.split(":");
                provinces.add(area[0]);
                cities.add(area[1].split(","));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + AREAS_FILE, e);
        }
    }

    private void showCities(int province, int city) {
        // The displayed values are cleared first, as the new list may be longer than the old range.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cities.get(province).length - 1);
        cityPicker.setDisplayedValues(cities.get(province));
        cityPicker.setValue(city);
    }

    /**
     * Starts the pickers at this province and city, when they are in the list.
     */
    public void setDefaultArea(String province, String city) {
        int p = provinces.indexOf(province);
        if (p >= 0) {
            provincePicker.setValue(p);
            showCities(p, Math.max(0, Arrays.asList(cities.get(p)).indexOf(city)));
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
