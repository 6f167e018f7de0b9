/*
 * Posted by translateY's timer. Because views are changed only on the UI thread, it hands the move
 * to a MoveYRunnable there.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.TimerTask;

class MoveYTask extends TimerTask {
	
	final LuaTransition owner;
	private final HtmlElement target;
	private final int offsetY;
	
	MoveYTask(LuaTransition owner, HtmlElement target, int offsetY) {
		this.owner = owner;
		this.target = target;
		this.offsetY = offsetY;
	}

	@Override public void run() {
		AppConstants.mainActivity.runOnUiThread(new MoveYRunnable(this, target, offsetY));
	}
	
}
