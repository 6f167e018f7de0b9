/*
 * Attached by LuaWindowBridge.presentWindow to every dialog it shows. When that dialog closes, it
 * calls EMPView.installCrashHandler, but only if the element's "myloading" property equals "yes".
 */
package com.zalnolia.lua;

import android.content.DialogInterface;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.widget.HtmlElement;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final LuaWindowBridge owner;
    private final HtmlElement view;

    LoadingDismissListener(LuaWindowBridge owner, HtmlElement view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // equals is called on the property value, so the value must be non-null here.
        if (view.getPropertyByName("myloading").equals("yes")) {
            EMPView.installCrashHandler();
        }
    }
}
