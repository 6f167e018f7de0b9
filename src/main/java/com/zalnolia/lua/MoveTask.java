/*
 * Timer task from LuaTransition.translate. It runs on the Timer's background thread, so it only
 * posts a MoveRunnable to the main activity's UI thread.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.TimerTask;

class MoveTask extends TimerTask {
	
	final LuaTransition owner;
	private final HtmlElement target;
	private final int offsetX;
	private final int offsetY;
	
	MoveTask(LuaTransition owner, HtmlElement target, int offsetX, int offsetY) {
		this.owner = owner;
		this.target = target;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override public void run() {
		AppConstants.mainActivity.runOnUiThread(new MoveRunnable(this, target, offsetX, offsetY));
	}
	
}
