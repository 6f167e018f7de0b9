/*
 * Touch listener that forwards each event to a ScaleGestureDetector and returns whether it handled
 * it. It does not track rotation.
 */
package com.zalnolia.lua;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ScaleTouchListener implements View.OnTouchListener {

	final LuaGestureBridge owner;
	/**
	 * ScaleGestureDetector that receives the touch events
	 */
	private final Object target;

	ScaleTouchListener(LuaGestureBridge owner, Object target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return ((ScaleGestureDetector) target).onTouchEvent(event);
	}

}
