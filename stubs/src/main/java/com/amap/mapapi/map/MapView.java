/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An empty map view. It keeps what is set on it: map type (h road, f satellite, g other),
 * satellite layer a(boolean), zoom controls c/b(boolean), d(boolean), and its overlays.
 */
public class MapView extends FrameLayout {
    private final e controller = new e();
    private final List overlays = new ArrayList();
    String mapType = "road";
    boolean satellite;
    boolean zoomControls;
    boolean builtInZoom;
    boolean doubleTapZoom;

    public MapView(Context context) {
        super(context);
    }

    public e g() {
        return controller;
    }

    public List h() {
        return overlays;
    }

    public void h(boolean on) {
        if (on) mapType = "road";
    }

    public void f(boolean on) {
        if (on) mapType = "satellite";
    }

    public void g(boolean on) {
        if (on) mapType = "other";
    }

    public void a(boolean on) {
        satellite = on;
    }

    public void c(boolean on) {
        zoomControls = on;
    }

    public void d(boolean on) {
        doubleTapZoom = on;
    }

    public void b(boolean on) {
        builtInZoom = on;
    }

    /** The highest zoom level. */
    public int i() {
        return 18;
    }
}
