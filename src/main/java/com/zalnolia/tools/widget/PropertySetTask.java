/*
 * Runnable that applies the stored style value to the component, then calls invalidateOnUi, so the
 * refresh runs after the style is set.
 */
package com.zalnolia.tools.widget;

class PropertySetTask implements Runnable {
    final HtmlElement component;
    private final String value;

    PropertySetTask(HtmlElement component, String value) {
        this.component = component;
        this.value = value;
    }

    @Override
    public void run() {
        component.applyStyle(value);
        component.invalidateOnUi();
    }
}
