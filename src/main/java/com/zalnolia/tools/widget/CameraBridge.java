package com.zalnolia.tools.widget;

/**
 * This class like a bridge to make web operate java.
 */
class CameraBridge {
    public static final String CLASS_NAME = "camera";

    final WebPageController page;
    private final CustomWebView webView;

    /**
     * Constructs a new {@code CameraBridge} instance.
     *
     * @param dom owning page
     * @param web web view the bridge belongs to
     */
    CameraBridge(final WebPageController dom, final CustomWebView web) {
        page = dom;
        webView = web;
    }
}
