// Stand-in for the Android data-binding runtime (com.android.databinding:library, not served by Maven
// Central): inflates or sets a layout and returns the (generic) binding of its root view.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class DataBindingUtil {
    private static final Map<View, ViewDataBinding> bindings = new WeakHashMap<>();

    private static final class GenericBinding extends ViewDataBinding {
        GenericBinding(View root) {
            super(root);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding b = bindings.get(root);
        // Any view gets a generic binding here, created on first call and cached per root. The
        // real bind looks up a generated binding and throws IllegalArgumentException for a view
        // that is not a binding layout.
        if (b == null) {
            b = new GenericBinding(root);
            bindings.put(root, b);
        }
        return (T) b;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends ViewDataBinding> T getBinding(View view) {
        return (T) bindings.get(view);
    }

    static synchronized void forget(View root) {
        bindings.remove(root);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View v = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) v = parent.getChildAt(parent.getChildCount() - 1);
        return bind(v);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1));
    }

    /** No generated BR class: the id itself, as text. */
    public static String convertBrIdToString(int id) {
        return String.valueOf(id);
    }
}
