/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves. Told where
 * on the shown picture a tap fell.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * @param x horizontal tap position as a fraction (0 to 1) of the shown picture's width
     * @param y vertical tap position as a fraction (0 to 1) of the shown picture's height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
