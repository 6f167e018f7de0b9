/*
 * Creates and shows the dialog from the given builder. LuaUtility.showAlert posts it with
 * runOnUiThread so it shows on the UI thread.
 */
package com.zalnolia.lua;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {
    final LuaUtility utility;
    private final AlertDialog.Builder builder;

    ShowDialogRunnable(LuaUtility utility, AlertDialog.Builder builder) {
        this.utility = utility;
        this.builder = builder;
    }

    @Override
    public void run() {
        this.builder.show();
    }
}
