package com.zalnolia.tools.widget;

/**
 * This class like a bridge to make web operate java.
 */
class VideoBridge {
    public static final String CLASS_NAME = "EMPVideo";
    final WebPageController page;

    /**
     * Constructs a new {@code VideoBridge} instance.
     *
     * @param dom owning page
     */
    VideoBridge(final WebPageController dom) {
        page = dom;
    }
}
