/*
 * ScrollView that serves as a ScrollPanel's view and returns that panel as its component, so view
 * code can find its element.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollHost extends ScrollView implements ComponentHolder {
	
	final ScrollPanel owner;
	
	public ScrollHost(ScrollPanel owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}

}
