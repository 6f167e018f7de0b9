/*
 * Builds the dialog that LuaWindowBridge.alert2 posts to the UI thread. The dialog is
 * non-cancelable and has a fixed title. Its one button is labelled with positiveLabel, which is
 * the value alert2 received as its title argument. If callback is a Lua function, that button
 * calls it with the label. Otherwise, two buttons that do nothing are shown, and the second one is
 * labelled with the callback's text.
 */
package com.zalnolia.lua;

import android.app.AlertDialog;

import com.zalnolia.app.bankhx.AppConstants;

import org.keplerproject.luajava.LuaObject;

class AlertDialogRunnable implements Runnable {
    final LuaWindowBridge owner;

    private final Object message;
    private final Object callback;
    private final Object positiveLabel;

    AlertDialogRunnable(LuaWindowBridge owner, Object message, Object callback, Object positiveLabel) {
        this.owner = owner;
        this.message = message;
        this.callback = callback;
        this.positiveLabel = positiveLabel;
    }

    @Override
    public void run() {
        // Message and label are turned into text with toString, so both must be non-null.
        String message_str = message.toString();
        String title_str = positiveLabel.toString();
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                AppConstants.mainActivity); // 创建对话框
        mBuilder.setTitle("提示").setMessage(message_str).setCancelable(false); // 模态

        // A Lua function gets a single button that reports its label back to Lua.
        if (callback instanceof LuaObject) {
            LuaObject callback_obj = (LuaObject) callback;
            mBuilder.setPositiveButton(title_str, new LuaAlertClickListener(this, callback_obj, title_str));
        } else {
            // Any other callback value is only used as the text of a second, inert button.
            mBuilder.setPositiveButton(title_str, new NoOpPositiveListener(this))
                    .setNegativeButton(callback.toString(), new NoOpNegativeListener(this));
        }

        mBuilder.show();
    }
}
