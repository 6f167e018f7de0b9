/*
 * Timer task that LuaTransition.scale schedules at four fifths of the duration. It posts a
 * ScaleRunnable to the UI thread, which resizes the layout around its centre.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.TimerTask;

class ScaleTask extends TimerTask {

	final LuaTransition owner;
	private final HtmlElement target;
	private final float scaleX;
	private final float scaleY;
	
	ScaleTask(LuaTransition owner, HtmlElement target, float scaleX, float scaleY) {
		this.owner = owner;
		this.target = target;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	@Override
	public void run() {
		AppConstants.mainActivity.runOnUiThread(new ScaleRunnable(this, target, scaleX, scaleY));
	}


}
