/*
 * Runnable that copies the component's named property into its TextView as the hint. The view must
 * be a TextView.
 */
package com.zalnolia.tools.widget;

import android.widget.TextView;

class HintUpdateTask implements Runnable {
    final HtmlElement component;
    private final String name;

    HintUpdateTask(HtmlElement component, String name) {
        this.component = component;
        this.name = name;
    }

    @Override
    public void run() {
        String txtTmp = component.getPropertyByName(name);

        TextView text = (TextView) component.view;
        // Skips setting the hint when it equals the current text, ignoring case. The property must
        // not be null, since equalsIgnoreCase is called on it.
        if (txtTmp.equalsIgnoreCase(text.getText().toString())) {

        } else {
            text.setHint(txtTmp);
        }
    }
}
