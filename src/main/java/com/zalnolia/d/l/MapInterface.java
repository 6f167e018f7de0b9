/*
 * Declares centering and annotating with double latitude and longitude pairs, a map type setter,
 * scroll and zoom toggles, and a current location returned as a String.
 */
package com.zalnolia.d.l;

/**
 *
 * @ClassName:     MapInterface
 * @Description:   地图接口类
 *
 */
public interface MapInterface {
    void setCenter(double lat, double lng);

    void addAnnotation(double mlat, double mlng, String image, String info);

    void setMapType(String mapType);

    void setMapScrollEnabled(boolean flag);

    void setMapZoomEnabled(boolean flag);

    String getUserCurrentLocation();
}
