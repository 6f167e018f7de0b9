/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.core;

/** A position in micro-degrees. */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
