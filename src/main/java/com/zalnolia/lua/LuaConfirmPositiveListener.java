/*
 * Click handler for the first button of the confirm dialog. It calls the Lua function with the
 * number 0 and asks for no results. A LuaException is logged rather than thrown.
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

class LuaConfirmPositiveListener implements DialogInterface.OnClickListener {
    final LuaConfirmDialogRunnable owner;
    private final LuaObject callback;

    LuaConfirmPositiveListener(LuaConfirmDialogRunnable owner, LuaObject callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        try {
            callback.call(
                    new Object[]{0}, 0);
        } catch (LuaException e) {
            CommonUtil2.logException(e);
        }
    }
}
