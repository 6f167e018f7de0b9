package com.zalnolia.lua;

import android.view.animation.Animation;

/**
 * Calls the start and stop listeners that animation:setStartListener/setStopListener keep for
 * one animation when it starts and when it ends (or is cancelled).
 */
class AnimationListenerCalls implements Animation.AnimationListener {
	final LuaAnimationModule owner;
	private final Object animation;

	AnimationListenerCalls(LuaAnimationModule owner, Object animation) {
		this.owner = owner;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation a) {
		owner.callListener(owner.startListeners, animation);
	}

	@Override
	public void onAnimationEnd(Animation a) {
		owner.callListener(owner.stopListeners, animation);
	}

	@Override
	public void onAnimationRepeat(Animation a) {
	}
}
