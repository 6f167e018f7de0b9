/*
 * Holds the page and its web view under the script name accelerometer. It exposes no methods.
 */
package com.zalnolia.tools.widget;

class AccelerometerBridge {
    public static final String CLASS_NAME = "accelerometer";
    final WebPageController page;
    private final CustomWebView webView;

    AccelerometerBridge(WebPageController p, CustomWebView view) {
        page = p;
        webView = view;
    }
}
