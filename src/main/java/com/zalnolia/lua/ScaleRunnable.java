package com.zalnolia.lua;

import android.widget.AbsoluteLayout;

import com.zalnolia.tools.widget.HtmlElement;

/**
 * Resizes the layout by the scale factors. Layout params must be AbsoluteLayout params, or this
 * throws ClassCastException.
 */
class ScaleRunnable implements Runnable {
	final ScaleTask owner;
	private final HtmlElement target;
	private final float scaleX;
	private final float scaleY;
	ScaleRunnable(ScaleTask owner, HtmlElement target, float scaleX, float scaleY) {
		this.owner = owner;
		this.target = target;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	@Override public void run() {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) target.getLayoutParams();
		int width =(int) (lp.width * scaleX);
		int height =(int) (lp.height * scaleY);
		
		// Shifts the origin by half the growth. For example, width 100 at 1.5 becomes 150 and x
		// moves left by 25.
		lp.x -= (width - lp.width) >> 1;
		lp.y -= (height - lp.height) >> 1;
		lp.width = width;
		lp.height = height;
		
		target.view.setLayoutParams(lp);
	}
}
