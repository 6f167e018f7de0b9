/*
 * Runnable that LuaLocationBridge posts to the UI thread after a page parses; it makes the focused
 * node's view the activity content and then restyles countdown text.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.app.hooks.CountdownItem;

class ContentViewUpdater implements Runnable {
	final LuaLocationBridge owner;

	ContentViewUpdater(LuaLocationBridge owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AppConstants.mainActivity.setContentView(
			ComponentNode.focused.getView());
		CountdownItem.applyTextStyle();
	}
}
