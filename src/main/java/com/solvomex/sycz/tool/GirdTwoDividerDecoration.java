/*
 * Supplies the dividers for a two-column grid, choosing the side lines from the item position
 * modulo 2 each time Y_DividerItemDecoration calls getDivider. The left column draws half of
 * mWidth on its right and the right column half on its left, so the two halves meet as one gap.
 * Both columns draw a full mWidth bottom line.
 */
package com.solvomex.sycz.tool;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class GirdTwoDividerDecoration extends Y_DividerItemDecoration {

    int mColor = 0;
    int mWidth = 0;

    public GirdTwoDividerDecoration(Context context, int color, int width) {
        super(context);
        mColor = color;
        mWidth = width;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Even positions are the left column and odd positions the right: with mWidth 8, items 0
        // and 1 each draw 4 toward each other.
        int role = itemPosition % 2;
        switch (role) {
            case 0:
                divider = new Y_DividerBuilder()
                        .setRightSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
        }
        return divider;
    }

}
