/*
 * Deferred step: when run, sets the stored generic ViewGroup layout parameters on the component's
 * view.
 */
package com.zalnolia.tools.widget;

import android.view.ViewGroup;

class ViewGroupParamsTask implements Runnable {
    final HtmlElement component;
    private final ViewGroup.LayoutParams params;

    ViewGroupParamsTask(HtmlElement component, ViewGroup.LayoutParams params) {
        this.component = component;
        this.params = params;
    }

    @Override
    public void run() {
        component.view.setLayoutParams(params);
    }
}
