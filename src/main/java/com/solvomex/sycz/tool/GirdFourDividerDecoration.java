/*
 * Builds the dividers for a four-column grid. Y_DividerItemDecoration asks getDivider for each
 * item position, and the column is the position modulo 4. The outer columns draw a half-width line
 * only on their inner side, and the two middle columns draw one on both sides, so neighbouring
 * halves meet as one gap of mWidth. Every cell also draws a full-width bottom line.
 */
package com.solvomex.sycz.tool;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class GirdFourDividerDecoration extends Y_DividerItemDecoration {

    int mColor = 0;
    int mWidth = 0;

    public GirdFourDividerDecoration(Context context, int color, int width) {
        super(context);
        mColor = color;
        mWidth = width;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Halving uses integer division, so odd widths lose the remainder: mWidth 5 gives 2 per
        // side and a 4-wide vertical gap, while the bottom line stays 5.
        int role = itemPosition % 4;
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
                        .setRightSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
            case 3:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, mColor, mWidth / 2, 0, 0)
                        .setBottomSideLine(true, mColor, mWidth, 0, 0)
                        .create();
                break;
        }
        // For non-negative positions, each result of the modulo hits a case, so divider has been
        // set by this point.
        return divider;
    }

}
