/*
 * Item decoration for a linear RecyclerView that draws the theme's list divider after each item,
 * below it when vertical and to its right when horizontal. The orientation, fixed at construction
 * or changed through setOrientation, decides both the space getItemOffsets reserves and which pass
 * onDraw runs, so the reserved gap and the drawn divider match.
 */
package com.lorvinix.library.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS;
    /**
     * These two values are the only ones setOrientation accepts; onDraw and getItemOffsets compare
     * against the literal 1 for VERTICAL.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private Drawable divider;
    private int orientation;

    static {
        ATTRS = new int[] { android.R.attr.listDivider };
    }

    public LinearDividerDecoration(final Context context, final int orientation) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(LinearDividerDecoration.ATTRS);
        this.divider = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        this.setOrientation(orientation);
    }

    /**
     * Any value other than 0 or 1 throws IllegalArgumentException, so after construction the
     * orientation is always one of the two constants.
     */
    public void setOrientation(final int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView recyclerView) {
        // Any value other than VERTICAL draws horizontally, which setOrientation limits to
        // HORIZONTAL.
        if (this.orientation == 1) {
            this.drawVertical(canvas, recyclerView);
        }
        else {
            this.drawHorizontal(canvas, recyclerView);
        }
    }

    /**
     * Each line spans the list's width inside its left and right padding and is one divider height
     * tall, starting just below the child's bottom margin.
     */
    public void drawVertical(final Canvas canvas, final RecyclerView recyclerView) {
        final int paddingLeft = recyclerView.getPaddingLeft();
        final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        for (int childCount = recyclerView.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(paddingLeft, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    /**
     * Each strip spans the list's height inside its top and bottom padding and is one divider
     * width wide, starting just right of the child's right margin.
     */
    public void drawHorizontal(final Canvas canvas, final RecyclerView recyclerView) {
        final int paddingTop = recyclerView.getPaddingTop();
        final int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        for (int childCount = recyclerView.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, paddingTop, right, bottom);
            this.divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(final Rect rect, final int position, final RecyclerView recyclerView) {
        // Only the trailing side is offset, and the last item is offset too, so a divider also
        // follows the final child.
        if (this.orientation == 1) {
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }
        else {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }
}
