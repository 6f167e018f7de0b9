/*
 * Runnable that sets the bitmap as the owner view's background, but only when the owner's CSS text
 * mentions background-image after background-color.
 */
package com.zalnolia.tools.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class BackgroundApplier implements Runnable {
	private final Bitmap background;
	final HtmlLayoutView owner;

	BackgroundApplier(HtmlLayoutView html, Bitmap background) {
		this.owner = html;
		this.background = background;
	}

	@Override
	public void run() {
		// With no background-color, indexOf gives -1, so any background-image passes this test.
		if (owner.getStyles().cssText != null && owner.getStyles().cssText.indexOf("background-image") > owner.getStyles().cssText.indexOf("background-color")) {
			owner.view.setBackgroundDrawable(new BitmapDrawable(background));
		}
	}
}
