/*
 * Runnable that shows whatever dialog LoadingDialog.current holds at the time it runs.
 */
package com.zalnolia.tools.widget;

class ShowDialogTask implements Runnable {
    final HtmlElement component;

    ShowDialogTask(HtmlElement component) {
        this.component = component;
    }

    @Override
    public void run() {
        LoadingDialog.current.show();
    }
}
