/*
 * Carries showControl's arguments from a non-main thread to the UI thread and calls presentWindow
 * there, since the dialog and its views are built on the main thread.
 */
package com.zalnolia.lua;

class ShowControlRunnable implements Runnable {
    final LuaWindowBridge owner;
    private final Object target;
    private final int id;
    /**
     * The transition type, passed through unchanged to createAnimation.
     */
    private final Object data;

    ShowControlRunnable(LuaWindowBridge owner, Object target, int id, Object data) {
        this.owner = owner;
        this.target = target;
        this.id = id;
        this.data = data;
    }

    @Override
    public void run() {
        owner.presentWindow(target, id, data);
    }
}
