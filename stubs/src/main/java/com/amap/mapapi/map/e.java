/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/** Controller of a MapView: a(GeoPoint) centres the map, c(int) sets the zoom level. */
public class e {
    GeoPoint center;
    int zoom = 10;

    public void a(GeoPoint point) {
        center = point;
    }

    public void c(int level) {
        zoom = level;
    }
}
