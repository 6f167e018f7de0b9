/*
 * Runnable that copies the component's named property into its TextView as the text.
 */
package com.zalnolia.tools.widget;

import android.widget.TextView;

class TextUpdateTask implements Runnable {
    final HtmlElement component;
    private final String name;

    TextUpdateTask(HtmlElement component, String name) {
        this.component = component;
        this.name = name;
    }

    @Override
    public void run() {
        String txtTmp = component.getPropertyByName(name);

        TextView text = (TextView) component.view;
        // Unchanged text is left alone. The property must be non-null, since equals is called on
        // it.
        if (txtTmp.equals(text.getText().toString())) {

        } else {
            text.setText(txtTmp);
            String type = (String) text.getTag();
            // Only views tagged "label" get layoutText after their text changes.
            if (type != null && type.equals("label")) {
                component.layoutText();
            }
        }
    }
}
