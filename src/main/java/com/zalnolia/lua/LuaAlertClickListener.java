/*
 * Handles the click on the single button of an alert built with a Lua callback. It calls that Lua
 * function with the button's label as the only argument and asks for no results. Any LuaException
 * is logged.
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

class LuaAlertClickListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;
    private final LuaObject callback;
    private final String label;

    LuaAlertClickListener(AlertDialogRunnable owner, LuaObject callback, String label) {
        this.owner = owner;
        this.callback = callback;
        this.label = label;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        try {
            callback.call(
                    new Object[]{label}, 0);
        } catch (LuaException e) {
            CommonUtil2.logException(e);
        }
    }
}
