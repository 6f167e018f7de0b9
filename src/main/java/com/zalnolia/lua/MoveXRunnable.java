/*
 * UI-thread step for translateX. It adds offsetX to the AbsoluteLayout x, mirrors the result into
 * posX, and reapplies the params so the move persists.
 */
package com.zalnolia.lua;

import android.widget.AbsoluteLayout;

import com.zalnolia.tools.widget.HtmlElement;

class MoveXRunnable implements Runnable {

	final MoveXTask owner;
	private final HtmlElement target;
	private final int offsetX;
	
	MoveXRunnable(MoveXTask owner, HtmlElement target, int offsetX) {
		this.owner = owner;
		this.target = target;
		this.offsetX = offsetX;
	}
	
	@Override
	public void run() {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) target.getLayoutParams();
		params.x += offsetX;
		target.posX = params.x;
		
		target.view.setLayoutParams(params);
		
	}

		
	
}
