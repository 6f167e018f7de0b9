package com.zalnolia.tools.widget;

class FileBridge {
    public static final String CLASS_NAME = "file";
    final WebPageController page;
    private final CustomWebView webView;

    /**
     * @param controller owning page
     * @param view       web view the bridge belongs to
     */
    FileBridge(final WebPageController controller, final CustomWebView view) {
        page = controller;
        webView = view;
    }


}
