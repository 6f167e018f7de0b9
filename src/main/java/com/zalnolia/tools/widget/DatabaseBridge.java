/*
 * Holds its page and web view under the script name database. It defines no methods to call.
 */
package com.zalnolia.tools.widget;

class DatabaseBridge {
    public static final String CLASS_NAME = "database";
    final WebPageController page;
    private final CustomWebView webView;

    DatabaseBridge(WebPageController page, CustomWebView view) {
        this.page = page;
        webView = view;
    }

}
