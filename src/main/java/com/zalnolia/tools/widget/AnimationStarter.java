/*
 * Wraps an AnimationDrawable so its start can be posted as a Runnable, which
 * ImageComponent.updateLayout posts with a delay.
 */
package com.zalnolia.tools.widget;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {

	private final AnimationDrawable animation;

	AnimationStarter(ImageComponent owner, AnimationDrawable anim) {
		this.owner = owner;
		animation = anim;
	}

	public void run() {
		animation.start();
	}

	final ImageComponent owner;
}
