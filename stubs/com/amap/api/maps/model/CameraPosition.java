/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry serves. Where the map looks: its
 * centre and zoom.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
