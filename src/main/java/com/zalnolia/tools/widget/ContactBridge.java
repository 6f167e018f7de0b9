package com.zalnolia.tools.widget;

import android.app.Activity;

/**
 * This class like a bridge to make web operate java.
 */
class ContactBridge {
    public static final String CLASS_NAME = "contactTemp";
    final WebPageController page;
    private final CustomWebView webView;
    private final Activity activity;

    /**
     * Constructs a new {@code ContactBridge} instance.
     *
     * @param dom      owning page
     * @param view     web view the bridge belongs to
     * @param activity current activity
     */
    ContactBridge(final WebPageController dom, final CustomWebView view, final Activity activity) {
        page = dom;
        webView = view;
        this.activity = activity;
    }
}
