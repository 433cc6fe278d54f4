/*
 * Stand-in for Y_DividerItemDecoration (no registry serves it): a RecyclerView.ItemDecoration that
 * asks the subclass's getDivider(position) for each item, reserves the width of each side's line
 * around the item and paints the lines in their colours (dp sizes turned into pixels).
 */
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves room beside each item for its divider's left, right and bottom lines (the top offset is
 * always 0) and paints them as filled rectangles under the items, with dp turned into pixels by
 * rounding. getItemOffsets and onDraw both ask getDivider for the child's adapter position, and
 * skip a child that has no position or gets null.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The lines around the item at this adapter position; null draws none. */
    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return dp <= 0 ? 0 : (int) (dp * density + 0.5f);
    }

    private int width(Y_Divider.SideLine line) {
        return line == null || !line.have ? 0 : px(line.widthDp);
    }

    private Y_Divider dividerFor(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION ? null : getDivider(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = dividerFor(view, parent);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(width(divider.left), 0, width(divider.right), width(divider.bottom));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = dividerFor(child, parent);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
            int top = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
            int right = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            int lw = width(divider.left);
            int rw = width(divider.right);
            int bw = width(divider.bottom);
            // Vertical lines run along the item's height; the bottom one also covers the corners.
            if (lw > 0) {
                draw(c, divider.left, left - lw, top + px(divider.left.startPaddingDp),
                        left, bottom - px(divider.left.endPaddingDp));
            }
            if (rw > 0) {
                draw(c, divider.right, right, top + px(divider.right.startPaddingDp),
                        right + rw, bottom - px(divider.right.endPaddingDp));
            }
            if (bw > 0) {
                draw(c, divider.bottom, left - lw + px(divider.bottom.startPaddingDp), bottom,
                        right + rw - px(divider.bottom.endPaddingDp), bottom + bw);
            }
        }
    }

    private void draw(Canvas c, Y_Divider.SideLine line, int left, int top, int right, int bottom) {
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setColor(line.color);
        c.drawRect(left, top, right, bottom, paint);
    }
}
