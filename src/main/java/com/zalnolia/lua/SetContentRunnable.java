/*
 * Posted to the UI thread by LuaWindowBridge.open after a markup parse. It replaces the activity's
 * content with the view of ComponentNode.focused, which that parse left set.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.ComponentNode;

class SetContentRunnable implements Runnable {
    final LuaWindowBridge owner;

    SetContentRunnable(LuaWindowBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppConstants.mainActivity
                .setContentView(ComponentNode.focused
                        .getView());
    }
}
