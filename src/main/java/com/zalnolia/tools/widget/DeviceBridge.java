/*
 * Holds only its page, under the script name device. It has no methods.
 */
package com.zalnolia.tools.widget;

class DeviceBridge {
    public static final String CLASS_NAME = "device";
    final WebPageController page;

    DeviceBridge(final WebPageController p) {
        page = p;
    }

}
