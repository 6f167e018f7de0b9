/*
 * Runs on the UI thread after BitmapLoadTask has stored the downloaded bitmap on the element, and
 * sets it as the image view's background.
 */
package com.zalnolia.tools.widget;

import android.graphics.drawable.BitmapDrawable;

class BackgroundSetter implements Runnable {

	BackgroundSetter(BitmapLoadTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.view.setBackgroundDrawable(new BitmapDrawable(owner.owner.backgroundBitmap));
	}

	final BitmapLoadTask owner;
}
