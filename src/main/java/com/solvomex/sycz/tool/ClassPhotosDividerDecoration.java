/*
 * Supplies the dividers for a four-column photo grid. Y_DividerItemDecoration calls getDivider for
 * each item position, and the column is taken as the position modulo 4. Inner vertical lines are
 * split into two half-width lines so that neighbouring cells add up to one gap of mWidth. Roles
 * 1–3 also draw a bottom line of full mWidth.
 */
package com.solvomex.sycz.tool;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class ClassPhotosDividerDecoration extends Y_DividerItemDecoration {

    int mColor = 0;
    int mWidth = 0;

    public ClassPhotosDividerDecoration(Context context, int color, int width) {
        super(context);
        mColor = color;
        mWidth = width;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Role 0 matches no case and falls through to the zero-width lines below. With mWidth 6,
        // role 1 draws a right line of 3 and role 2 a left line of 3, which together make a 6-wide
        // gap.
        int role = itemPosition % 4;
        switch (role) {
            case 1:
                divider = new Y_DividerBuilder()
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
        // Only role 0 reaches this branch, so those items take no visible divider space.
        if (divider == null) {
            divider = new Y_DividerBuilder()
                    .setRightSideLine(true, mColor, 0, 0, 0)
                    .setBottomSideLine(true, mColor, 0, 0, 0)
                    .create();
        }
        return divider;
    }

}
