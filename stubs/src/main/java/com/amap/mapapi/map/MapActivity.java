/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

import android.app.Activity;

/** Base activity of screens that may hold a MapView; here a plain Activity. */
public abstract class MapActivity extends Activity {
}
