/*
 * Stand-in for the 2D map SDK (com.amap.mapapi), which no registry serves: a plain stand-in with
 * the members the project calls. No map is drawn or fetched.
 */
package com.amap.mapapi.map;

/** A tile or pixel point: a = x, b = y. */
public class bp {
    public int a;
    public int b;
}
