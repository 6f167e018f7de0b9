/*
 * Holds the page and web view under the script name sms. It has no callable methods.
 */
package com.zalnolia.tools.widget;

class SmsBridge {
    public static final String CLASS_NAME = "sms";
    final WebPageController page;
    private final CustomWebView webView;

    SmsBridge(WebPageController p, CustomWebView view) {
        page = p;
        webView = view;
    }
}
