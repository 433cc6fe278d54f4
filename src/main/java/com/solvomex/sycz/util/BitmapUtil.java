package com.solvomex.sycz.util;

import android.graphics.BitmapFactory;

/**
 * Image file helpers: everything of ui.widget.growth.BitmapUtil, plus reading an image's size
 * without decoding it.
 */
public class BitmapUtil extends com.solvomex.sycz.ui.widget.growth.BitmapUtil {

    /**
     * Width and height in pixels of the image file as stored (EXIF rotation not applied), as
     * {width, height}; {0, 0} when the path is empty or not an image.
     */
    public static int[] getImageWidthHeight(String path) {
        if (path == null || path.isEmpty()) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
