/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;
import com.sydedex.minimap.map.vmap.TileMath;

/**
 * Controller of a MapView: a(GeoPoint) centres the map, c(int) sets the zoom level. As a map
 * would to pick its tiles, it keeps the tile in the middle of the map (TileMath's conversions).
 */
public class e {
    GeoPoint center;
    int zoom = 10;
    bp centerTile;

    public void a(GeoPoint point) {
        center = point;
        locate();
    }

    public void c(int level) {
        zoom = level;
        locate();
    }

    private void locate() {
        if (center != null) {
            bp pixel = TileMath.latLngToTile(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, zoom);
            centerTile = TileMath.pixelToTile(pixel.a, pixel.b);
        }
    }
}
