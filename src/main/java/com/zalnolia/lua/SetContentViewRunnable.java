/*
 * Replaces the main activity's content with ComponentNode.focused's view. DatabaseLoadTask posts
 * it with runOnUiThread after parsing the page.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.ComponentNode;

class SetContentViewRunnable implements Runnable {
    final DatabaseLoadTask task;

    SetContentViewRunnable(DatabaseLoadTask dbLoadTask) {
        this.task = dbLoadTask;
    }

    @Override
    public void run() {
        AppConstants.mainActivity.setContentView(ComponentNode.focused.getView());
    }
}
