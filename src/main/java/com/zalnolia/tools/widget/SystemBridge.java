/*
 * Holds only its page, under the script name System. It has no methods.
 */
package com.zalnolia.tools.widget;

class SystemBridge {
    public static final String CLASS_NAME = "System";
    final WebPageController page;

    SystemBridge(WebPageController dom) {
        page = dom;
    }

}
