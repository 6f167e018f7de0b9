package com.zalnolia.app.bankhx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnolia.lua.LuaWindowBridge;
import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.LuaObject;

/**
 * Home 键监听: registered by window:setPhysicalkeyListener("home", fn) for
 * ACTION_CLOSE_SYSTEM_DIALOGS; when the reason is the home key, calls the page's "home" listener
 * as EMPView.onKeyDown does.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))
				&& LuaWindowBridge.physicalKeyListeners != null) {
			LuaObject luaObject = (LuaObject) LuaWindowBridge.physicalKeyListeners.get("home");
			try {
				Object[] object = null;
				luaObject.call(object, 0);
			} catch (Exception e) {
				CommonUtil2.logException(e);
			}
		}
	}
}
