// Stand-in for the Android data-binding adapters (com.android.databinding:adapters, not served by Maven
// Central): the listener types of an AdapterView's selection events.
package android.databinding.adapters;

import android.view.View;
import android.widget.AdapterView;

public class AdapterViewBindingAdapter {
    public interface OnItemSelected {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnNothingSelected {
        void onNothingSelected(AdapterView<?> parent);
    }
}
