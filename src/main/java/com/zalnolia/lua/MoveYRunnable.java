/*
 * UI-thread step for translateY. It adds offsetY to the AbsoluteLayout y, mirrors the result into
 * posY, and reapplies the params so the move persists.
 */
package com.zalnolia.lua;

import android.widget.AbsoluteLayout;

import com.zalnolia.tools.widget.HtmlElement;

class MoveYRunnable implements Runnable {

	final MoveYTask owner;
	private final HtmlElement target;
	private final int offsetY;
	MoveYRunnable(MoveYTask owner, HtmlElement target, int offsetY) {
		this.owner = owner;
		this.target = target;
		this.offsetY = offsetY;
	}
	
	@Override
	public void run() {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) target.getLayoutParams();
		params.y += offsetY;
		target.posY = params.y;
		target.view.setLayoutParams(params);
	}

		
	
}
