/*
 * Binding adapter that routes ViewPager page-change callbacks to up to three optional commands.
 * Each call detaches the listener this class last attached to the same pager, then attaches a
 * fresh one built from the new commands. The pager-to-listener map uses weak keys, so the map
 * alone does not keep a discarded pager reachable. Commands left unset are skipped in their
 * callback.
 */
package com.lorvinix.library.binding.viewpager;

import android.databinding.BindingAdapter;
import android.support.v4.view.ViewPager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import java.util.Map;
import java.util.WeakHashMap;

public class PageChangeBindings
{
    /**
     * Holds the listener most recently attached by bindOnPageChange for each pager, so the next
     * binding can find and detach it.
     */
    private static final Map<ViewPager, ViewPager.OnPageChangeListener> sPageChangeListeners = new WeakHashMap<>();
    /**
     * With requireAll false, any subset of the three attributes may be set, and the missing
     * commands arrive as null.
     */
    @BindingAdapter(value = {"onPageScrolledCommand", "onPageSelectedCommand", "onPageScrollStateChangedCommand"}, requireAll = false)
    public static void bindOnPageChange(ViewPager view, final Function3<Integer, Float, Integer, Void> onPageScrolledCommand, final Consumer<Integer> onPageSelectedCommand, final Consumer<Integer> onPageScrollStateChangedCommand) {
        // Detaching first keeps repeated bindings from stacking listeners, which would otherwise
        // run each callback once per earlier binding.
        ViewPager.OnPageChangeListener oldListener = sPageChangeListeners.remove(view);
        if (oldListener != null) {
            view.removeOnPageChangeListener(oldListener);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageScrolledCommand != null) {
                    // Exceptions thrown by a command are caught and printed, so they never
                    // escape the pager callback; the other two callbacks do the same.
                    try {
                        onPageScrolledCommand.apply(position, positionOffset, positionOffsetPixels);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageSelectedCommand != null) {
                    try {
                        onPageSelectedCommand.accept(position);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageScrollStateChangedCommand != null) {
                    try {
                        onPageScrollStateChangedCommand.accept(state);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The listener is registered both on the pager and in the map; the map entry is what lets
        // a later call remove it.
        view.addOnPageChangeListener(listener);
        sPageChangeListeners.put(view, listener);
    }
}
