/*
 * Item decoration that draws the theme's list divider drawable between cells of a grid or
 * staggered-grid RecyclerView. The constructor reads the drawable once, and both the offset and
 * drawing code size themselves from its intrinsic width and height. getItemOffsets reserves space
 * on the right and bottom of each cell, dropping the bottom space for cells in the last row and
 * the right space for cells in the last column. The span count comes from the layout manager; for
 * any other manager, neither last-row nor last-column check matches, so every item gets both
 * offsets.
 */
package com.lorvinix.library.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration
{
    /**
     * The single theme attribute looked up in the constructor, so index 0 of the resulting
     * TypedArray holds the divider.
     */
    private static final int[] ATTRS;
    private Drawable divider;

    static {
        ATTRS = new int[] { android.R.attr.listDivider };
    }

    public GridDividerDecoration(Context context) {
        // The TypedArray is recycled once the drawable has been read, as the styled-attributes API
        // requires.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(GridDividerDecoration.ATTRS);
        this.divider = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView recyclerView) {
        // Both passes loop over every visible child, so each cell gets a strip at its right edge
        // and a line along its bottom.
        this.drawVertical(canvas, recyclerView);
        this.drawHorizontal(canvas, recyclerView);
    }

    /**
     * The line runs under the child from its left margin to one divider width past its right
     * margin, so it also fills the corner where it meets that child's vertical strip.
     */
    public void drawHorizontal(final Canvas canvas, final RecyclerView recyclerView) {
        for (int childCount = recyclerView.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int left = child.getLeft() - layoutParams.leftMargin;
            final int right = child.getRight() + layoutParams.rightMargin + this.divider.getIntrinsicWidth();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    /**
     * The strip sits just outside the child's right margin and is as tall as the child plus its
     * top and bottom margins.
     */
    public void drawVertical(final Canvas canvas, final RecyclerView recyclerView) {
        for (int childCount = recyclerView.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int top = child.getTop() - layoutParams.topMargin;
            final int bottom = child.getBottom() + layoutParams.bottomMargin;
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(final Rect rect, final int position, final RecyclerView recyclerView) {
        final int spanCount = this.getSpanCount(recyclerView);
        final int itemCount = recyclerView.getAdapter().getItemCount();
        // Last row is tested first, so a cell that is in both the last row and the last column
        // gets only the right offset; with 3 spans and 9 items, position 8 gets (0, 0, width, 0).
        if (this.isLastRow(recyclerView, position, spanCount, itemCount)) {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
        else if (this.isLastColumn(recyclerView, position, spanCount, itemCount)) {
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }
        else {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
        }
    }

    /**
     * Returns -1 for managers that are neither grid type; the callers never use it then, because
     * they repeat the same type checks and return false.
     */
    private int getSpanCount(final RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * For a GridLayoutManager or a vertical staggered grid a cell ends a row when its position
     * plus one is a multiple of the span count, so with 3 spans positions 2, 5 and 8 match.
     */
    private boolean isLastColumn(final RecyclerView recyclerView, final int position, final int spanCount, final int itemCount) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Orientation 1 is StaggeredGridLayoutManager.VERTICAL; in the horizontal case spans
            // are rows, so the last column is the final group of items.
            if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == 1) {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
            else if (position >= itemCount - ((itemCount - 1) % spanCount + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors isLastColumn with the roles swapped: the trailing-group formula for grids and
     * vertical staggered grids, the span-end test for horizontal staggered grids.
     */
    private boolean isLastRow(final RecyclerView recyclerView, final int position, final int spanCount, final int itemCount) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean result = false;
        if (layoutManager instanceof GridLayoutManager) {
            // Example: 10 items in 3 spans give 9, so only position 9 counts; with 9 items the
            // start is 6, so positions 6 to 8 count.
            final int lastRowStart = itemCount - ((itemCount - 1) % spanCount + 1);
            result = false;
            if (position >= lastRowStart) {
                result = true;
            }
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == 1) {
                final int lastRowStart = itemCount - ((itemCount - 1) % spanCount + 1);
                result = false;
                if (position >= lastRowStart) {
                    result = true;
                }
            }
            else {
                // In a horizontal staggered grid each span is a row, so an item at the end of a
                // span sits in the bottom row.
                final boolean isSpanEnd = (position + 1) % spanCount == 0;
                result = false;
                if (isSpanEnd) {
                    result = true;
                }
            }
        }
        return result;
    }
}
