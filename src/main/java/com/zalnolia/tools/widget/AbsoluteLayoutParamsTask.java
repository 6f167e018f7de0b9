/*
 * Deferred step: when run, sets the stored AbsoluteLayout parameters on the component's view.
 * Nothing changes until run is called.
 */
package com.zalnolia.tools.widget;

import android.widget.AbsoluteLayout;

class AbsoluteLayoutParamsTask implements Runnable {
    final HtmlElement component;
    private final AbsoluteLayout.LayoutParams params;

    AbsoluteLayoutParamsTask(HtmlElement component, AbsoluteLayout.LayoutParams params) {
        this.component = component;
        this.params = params;
    }

    @Override
    public void run() {
        component.view.setLayoutParams(params);
    }
}
