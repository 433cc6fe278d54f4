/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry serves. A marker on the map; the
 * stand-in keeps its position only.
 */
package com.amap.api.maps.model;

public final class Marker {
    private LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options == null ? null : options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }
}
