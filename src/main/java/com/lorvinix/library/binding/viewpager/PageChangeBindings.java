package com.lorvinix.library.binding.viewpager;

import android.databinding.d_2;
import android.support.v4.view.ViewPager;

import b.a.f.g;
import b.a.f.i;

public class PageChangeBindings
{
    @d_2(a = {"onPageScrolledCommand", "onPageSelectedCommand", "onPageScrollStateChangedCommand"}, b = false)
    public static void bindOnPageChange(ViewPager view, final i<Integer, Float, Integer, Void> onPageScrolledCommand, final g<Integer> onPageSelectedCommand, final g<Integer> onPageScrollStateChangedCommand) {
        view.a(new ViewPager.f_2() {

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                // Any of the three commands may be null; each callback checks only its own command
                // and does nothing without one.
                if (onPageScrolledCommand != null) {
                    // Exceptions thrown by a command are caught and passed to a_2.b, so they never
                    // escape the pager callback; the other two callbacks do the same.
                    try {
                        onPageScrolledCommand.a(position, positionOffset, positionOffsetPixels);
                    }
                    catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }

            @Override
            public void b(int position) {
                if (onPageSelectedCommand != null) {
                    try {
                        onPageSelectedCommand.a(position);
                    }
                    catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }

            @Override
            public void a(int state) {
                if (onPageScrollStateChangedCommand != null) {
                    try {
                        onPageScrollStateChangedCommand.a(state);
                    }
                    catch (Exception e) {
                        com.g.a.a.a.a.a.a_2.b(e);
                    }
                }
            }
        });
    }
}
