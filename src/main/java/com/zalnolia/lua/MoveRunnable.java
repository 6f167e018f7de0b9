/*
 * Runs on the UI thread. It adds fixed offsets to an element's AbsoluteLayout x and y, copies them
 * into posX and posY for later translates, and reapplies the params.
 */
package com.zalnolia.lua;

import android.widget.AbsoluteLayout;

import com.zalnolia.tools.widget.HtmlElement;

class MoveRunnable implements Runnable {

	final MoveTask owner;
	private final HtmlElement target;
	private final int offsetX;
	private final int offsetY;
	MoveRunnable(MoveTask owner, HtmlElement target, int offsetX, int offsetY) {
		this.owner = owner;
		this.target = target;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	@Override
	public void run() {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) target.getLayoutParams();
		params.x += offsetX;
		target.posX = params.x;
		params.y += offsetY;
		target.posY = params.y;
		
		target.view.setLayoutParams(params);
		
	}

		
	
}
