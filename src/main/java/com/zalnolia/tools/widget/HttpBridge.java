package com.zalnolia.tools.widget;

class HttpBridge {
    public static final String CLASS_NAME = "http";
    final WebPageController page;
    private final CustomWebView webView;

    /**
     * Constructs a new {@code HttpBridge} instance.
     *
     * @param controller owning page
     * @param view       web view the bridge belongs to
     */
    HttpBridge(final WebPageController controller, final CustomWebView view) {
        page = controller;
        webView = view;
    }
}
