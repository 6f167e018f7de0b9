package com.zalnolia.tools.widget;

import android.app.Activity;

public class LineBreakComponent extends HtmlElement {

    /**
     * Does nothing for LineBreakComponent.
     */
    @Override
    public void updateLayout() {
    }

    /**
     * Does nothing for LineBreakComponent.
     */
    @Override
    public void applyLayout(final Activity activity, final String parentLayout) {
    }

}
