/*
 * Supplies the dividers for a three-column grid. Y_DividerItemDecoration calls getDivider for each
 * item position, and the column is the position modulo 3. The outer columns get a half-width line
 * on their inner side only, and the middle column gets one on both sides, so every inner gap is
 * made of two halves. Each item also gets a full-width bottom line.
 */
package com.solvomex.sycz.tool;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class GridThreeDividerDecoration extends Y_DividerItemDecoration {

    int mColor = 0;
    int mWidth = 0;

    public GridThreeDividerDecoration(Context context, int color, int width) {
        super(context);
        mColor = color;
        mWidth = width;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Position 4 gives role 1, the middle column, which draws mWidth / 2 on both sides, for
        // example 5 on each side when mWidth is 10.
        int role = itemPosition % 3;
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
                        .setRightSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
        }
        return divider;
    }

}
