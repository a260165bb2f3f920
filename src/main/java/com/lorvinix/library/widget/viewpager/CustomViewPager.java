/*
 * Sizes a ViewPager to its selected page when the parent leaves the height open. The adapter
 * registers each page view by position with setViewForPosition. onMeasure looks up the current
 * item's view, and each page selection requests a new layout, so the height follows the page
 * shown.
 */
package com.lorvinix.library.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager whose height, when not fixed by its parent, follows the page shown; the adapter
 * registers each page's view with setViewForPosition.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Page views keyed by adapter position; an entry stays until another view is put for that
     * position.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without this, the height measured for the previous page would stay until
                // something else caused a layout.
                requestLayout();
            }
        });
    }

    public void setViewForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(getCurrentItem());
        if (page != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Measuring with an unspecified height gives the page its natural height, which is
            // then passed on as an exact spec. When the parent's spec is EXACTLY, no page is
            // measured and the given height wins.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
