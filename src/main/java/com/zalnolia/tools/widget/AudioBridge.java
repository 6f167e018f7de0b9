package com.zalnolia.tools.widget;

/**
 * This class like a bridge to make web operate java.
 */
class AudioBridge {
    public static final String CLASS_NAME = "EMPAudio";
    final WebPageController page;
    private final CustomWebView webView;

    /**
     * Constructs a new {@code AudioBridge} instance.
     *
     * @param dom  owning page
     * @param view web view the bridge belongs to
     */
    AudioBridge(final WebPageController dom, CustomWebView view) {
        page = dom;
        webView = view;
    }
}
