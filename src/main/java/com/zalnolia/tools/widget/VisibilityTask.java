/*
 * Runnable that sets the component's view visibility to the stored value, which is expected to be
 * View.VISIBLE, INVISIBLE or GONE.
 */
package com.zalnolia.tools.widget;

class VisibilityTask implements Runnable {
    final HtmlElement component;
    private final int visibility;

    VisibilityTask(HtmlElement component, int visibility) {
        this.component = component;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        component.view.setVisibility(visibility);
    }
}
