/*
 * Shows the two-button confirm dialog that LuaWindowBridge.alert3 posts to the UI thread. Its
 * title is fixed, it cannot be cancelled, and its buttons are labelled from alert3's firstButton
 * and secondButton. Both buttons call the same Lua function: the first passes 0 and the second
 * passes 1. If the callback is not a LuaObject, no dialog is shown at all.
 */
package com.zalnolia.lua;

import android.app.AlertDialog;

import com.zalnolia.app.bankhx.AppConstants;

import org.keplerproject.luajava.LuaObject;

class LuaConfirmDialogRunnable implements Runnable {
    final LuaWindowBridge owner;
    private final Object message;
    /**
     * Shared by both buttons; only the number passed to it differs.
     */
    private final Object negativeCallback;
    private final Object positiveLabel;
    private final Object negativeLabel;

    LuaConfirmDialogRunnable(LuaWindowBridge owner, Object message, Object negativeCallback, Object positiveLabel, Object negativeLabel) {
        this.owner = owner;
        this.message = message;
        this.negativeCallback = negativeCallback;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    @Override
    public void run() {
        String message_str = message.toString();
        // Without a Lua function nothing is built, so the call has no visible effect.
        if (negativeCallback instanceof LuaObject) {
            LuaObject callback_obj = (LuaObject) negativeCallback;
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                    AppConstants.mainActivity); // 创建对话框
            mBuilder.setTitle("提示").setMessage(message_str).setCancelable(false) // 模态
                    .setPositiveButton(
                            positiveLabel.toString(), new LuaConfirmPositiveListener(this, callback_obj))
                    .setNegativeButton(negativeLabel
                            .toString(), new LuaConfirmNegativeListener(this, callback_obj));

            mBuilder.show();
        }
    }
}
