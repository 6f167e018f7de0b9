/*
 * Touch listener that first lets the owning gesture bridge measure two-finger rotation from each
 * event, then passes the event to a GestureDetector and returns whether it was consumed.
 */
package com.zalnolia.lua;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

	final LuaGestureBridge owner;
	/**
	 * GestureDetector that receives the touch events
	 */
	private final Object target;

	GestureTouchListener(LuaGestureBridge owner, Object target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.trackRotation(event);
		return ((GestureDetector) target).onTouchEvent(event);
	}
}
