/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.core;

/** A marked place: id, position, title and snippet. */
public class PoiItem {
    public final String id;
    public final GeoPoint point;
    public final String title;
    public final String snippet;

    public PoiItem(String id, GeoPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }
}
