/*
 * Stand-in for Y_DividerItemDecoration (no registry serves it): the lines drawn around one
 * RecyclerView item, an optional line on the left, right and bottom sides, made by Y_DividerBuilder.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    /** One side's line: whether it is drawn, its colour, width and end paddings, all in dp. */
    static final class SideLine {
        final boolean have;
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(boolean have, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.have = have;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }

    final SideLine left;
    final SideLine right;
    final SideLine bottom;

    Y_Divider(SideLine left, SideLine right, SideLine bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }
}
