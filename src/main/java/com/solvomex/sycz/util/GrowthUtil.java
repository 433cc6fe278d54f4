package com.solvomex.sycz.util;

/**
 * Turns the position of a growth-album template element as the server gives it (the centre of
 * the element, in template pixels) into the top-left corner that ItemData and the growth views use.
 */
public class GrowthUtil {

    /** Left edge of an element whose horizontal centre is centerX and whose width is width. */
    public static float getLeftX(int centerX, int width) {
        return centerX - width / 2f;
    }

    /** Top edge of an element whose vertical centre is centerY and whose height is height. */
    public static float getLeftY(int centerY, int height) {
        return centerY - height / 2f;
    }
}
