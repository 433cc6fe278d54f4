/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry serves. A marker picture; the
 * stand-in map draws nothing, it only keeps the bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
