/*
 * Element whose view is a ScrollHost; the views of added children go straight into it, while
 * layoutAbsolute and updateLayout do nothing.
 */
package com.zalnolia.tools.widget;

import android.content.Context;

public class ScrollPanel extends HtmlLayoutView {

	public ScrollPanel(Context context) {
		view = new ScrollHost(this, context);
	}

	@Override
	public void layoutAbsolute() {

	}

	@Override
	public void onChildAdded(HtmlElement child) {
		// Only children that already have a view are added, and a ScrollView takes a single direct
		// child.
		if(view != null && child != null && child.view != null) {
			((ScrollHost)view).addView(child.view);
		}
	}

	@Override
	public void updateLayout() {

	}
}
