/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.List;

/** An overlay of markers (PoiItem) drawn with one marker drawable; a(MapView) adds it to the map. */
public class u {
    final Drawable marker;
    final List items;

    public u(Drawable marker, List items) {
        this.marker = marker;
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public void a(MapView map) {
        map.h().add(this);
    }
}
