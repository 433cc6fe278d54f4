/*
 * Sizes a RecyclerView to hold all of its items, so that it needs no scrolling of its own. It does
 * this by fetching, measuring and recycling every adapter item during onMeasure. Along the layout
 * direction the item sizes are summed, and across it the largest item wins. Padding is then added,
 * and the total is fitted to the parent's measure spec. The cost of a measure pass therefore grows
 * with the number of items, not with the number shown.
 */
package com.solvomex.sycz.tool;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every item, so a RecyclerView inside a ScrollView (where its
 * height is unbounded) takes the full height (or width, when horizontal) of all its rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Reused for each child to receive its decoration insets, so the loop allocates no Rect per
     * item.
     */
    private final Rect mDecorInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // The measuring below replaces the RecyclerView's own auto-measure pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean vertical = getOrientation() == VERTICAL;

        int width = 0;
        int height = 0;
        // This is the adapter's full count, not the visible count, so every item is bound once per
        // measure pass.
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View view;
            try {
                view = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                // Thrown when the recycler cannot supply a view for this position; measuring stops
                // with the items counted so far.
                break;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, mDecorInsets);
            // Padding, margins and decoration insets are taken off the parent's spec before the
            // child's own width rule is applied.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin
                            + mDecorInsets.left + mDecorInsets.right, params.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin
                            + mDecorInsets.top + mDecorInsets.bottom, params.height);
            view.measure(childWidthSpec, childHeightSpec);
            int childWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin
                    + mDecorInsets.left + mDecorInsets.right;
            int childHeight = view.getMeasuredHeight() + params.topMargin + params.bottomMargin
                    + mDecorInsets.top + mDecorInsets.bottom;
            // The view goes back to the recycler so the real layout pass can reuse it.
            recycler.recycleView(view);
            // For example, vertical rows 40, 50 and 60 pixels tall give a height of 150 plus
            // padding, and the widest row sets the width.
            if (vertical) {
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // EXACTLY takes the parent's size and AT_MOST caps the total. UNSPECIFIED, as inside a
        // ScrollView, keeps the full total.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }
}
