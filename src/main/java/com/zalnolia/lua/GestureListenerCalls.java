package com.zalnolia.lua;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns what the gesture detectors of LuaGestureBridge recognise into calls of the page's
 * listeners: a single tap, a long press, a fling (swipe), a scroll (drag) and a pinch (scale).
 */
class GestureListenerCalls implements GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {
	final LuaGestureBridge owner;

	GestureListenerCalls(LuaGestureBridge owner) {
		this.owner = owner;
	}

	/** Taken, so that the rest of the gesture comes to the detector. */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		owner.call(owner.tapListener);
		return owner.tapListener != null;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		owner.call(owner.longTapListener);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		owner.call(owner.dragListener, distanceX, distanceY);
		return owner.dragListener != null;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		owner.call(owner.swipeListener, velocityX, velocityY);
		return owner.swipeListener != null;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		owner.call(owner.scaleListener, detector.getScaleFactor());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
