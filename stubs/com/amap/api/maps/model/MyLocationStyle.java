/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry serves. How the own-location dot is
 * shown; kept, never drawn.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int mType;

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public int getMyLocationType() {
        return mType;
    }
}
