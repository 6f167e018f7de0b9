/*
 * Posted by translateX's timer. Because views are changed only on the UI thread, it hands the move
 * to a MoveXRunnable there.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.TimerTask;

class MoveXTask extends TimerTask {
	
	final LuaTransition owner;
	private final HtmlElement target;
	private final int offsetX;
	
	
	MoveXTask(LuaTransition owner, HtmlElement target, int offsetX) {
		this.owner = owner;
		this.target = target;
		this.offsetX = offsetX;
	}

	@Override public void run() {
		AppConstants.mainActivity.runOnUiThread(new MoveXRunnable(this, target, offsetX));
	}
	
}
