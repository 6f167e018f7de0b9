/*
 * Runnable that rebuilds a component from the named layout. It parses the layout, and if parsing
 * set ComponentNode.target, it inserts that element beside the component and removes the old
 * component.
 */
package com.zalnolia.tools.widget;

class RefreshTask implements Runnable {
    final HtmlElement component;
    private final String name;

    RefreshTask(HtmlElement component, String name) {
        this.component = component;
        this.name = name;
    }

    @Override
    public void run() {
        // Cleared first, so that a target left over from earlier parsing is not taken as this
        // parse's result.
        ComponentNode.target = null;
        component.parseXmlLayout(name);
        HtmlElement node = ComponentNode.target;
        if (node != null) {
            HtmlElement element = component.insertNamedSibling(node);
            HtmlLayoutView parent = element == null ? null : (HtmlLayoutView) element.getParent();
            // The old component is removed even when no element or parent came back.
            component.removeFromParent();
            if (element == null || parent == null) {
                // nothing to change
            } else {
                element.relayoutSiblings();
                parent.attachToParent();
                parent.computeHeight();
                parent.applyTextStyle();
            }
        }
    }
}
