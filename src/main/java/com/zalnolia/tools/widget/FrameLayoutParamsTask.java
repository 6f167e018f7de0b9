/*
 * Deferred step: when run, sets the stored FrameLayout parameters on the component's view,
 * replacing whatever parameters the view had before.
 */
package com.zalnolia.tools.widget;

import android.widget.FrameLayout;

class FrameLayoutParamsTask implements Runnable {
    final HtmlElement component;
    private final FrameLayout.LayoutParams params;

    FrameLayoutParamsTask(HtmlElement component, FrameLayout.LayoutParams params) {
        this.component = component;
        this.params = params;
    }

    @Override
    public void run() {
        component.view.setLayoutParams(params);
    }
}
