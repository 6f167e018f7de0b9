/*
 * Element laid out by the base class but shown through a HiddenView that is always GONE.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;

public class HiddenComponent extends HtmlElement {
	@Override
	public void applyLayout(Activity context, String text) {
		super.applyLayout(context, text);
		view = new HiddenView(this, context);
	}
}
