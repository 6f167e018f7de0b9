/*
 * Holds the page, web view and activity under the script name geolocation. It exposes no methods
 * for scripts to call.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;

class GeolocationBridge {
    public static final String CLASS_NAME = "geolocation";
    final WebPageController page;
    private final CustomWebView webView;
    private final Activity activity;

    GeolocationBridge(WebPageController page, CustomWebView view, final Activity activity) {
        this.page = page;
        this.webView = view;
        this.activity = activity;
    }
}
