/*
 * Runnable that asks the component to download the APK at url for the activity, then ends the
 * process.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;

import com.zalnolia.tools.util.CommonUtil2;

class ExitTask implements Runnable {
    final HtmlElement component;
    private final String url;
    private final Activity activity;

    ExitTask(HtmlElement component, String url, final Activity activity) {
        this.component = component;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            component.downloadApk(url, activity);
            // Reached only if downloadApk returns without throwing. On a failure the exception is
            // logged and the process keeps running.
            System.exit(0);
        } catch (Exception exception) {
            CommonUtil2.logException(exception);
        }
    }
}
