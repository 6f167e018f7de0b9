/*
 * View set to GONE in its constructor, so it neither draws nor takes layout space, yet it still
 * maps back to its HiddenComponent.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.view.View;

public class HiddenView extends View implements ComponentHolder {
	final HiddenComponent owner;

	public HiddenView(HiddenComponent owner, Context context) {
		super(context);
		this.owner = owner;
		setVisibility(View.GONE);
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}
}
