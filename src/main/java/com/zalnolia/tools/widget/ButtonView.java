/*
 * TextView that draws a ButtonElement and handles its touches. A press takes focus. A release
 * selects the button's position among its page's children, commits its value, runs its "onclick"
 * script and redraws the page.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

public class ButtonView extends TextView implements ComponentHolder {
	final ButtonElement owner;

	public ButtonView(ButtonElement context, Context context2, String text) {
		super(context2);
		this.owner = context;
		setText(text);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public HtmlElement getComponent() {
		return owner;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			owner.page.setSelectedIndex(owner.page.children
					.indexOf(owner));
			owner.commitValue((ButtonElement) getComponent());
			String callEvent = (String) getComponent().properties.get("onclick");
			owner.runScript(callEvent);
			owner.page.invalidateView();
			break;
		default:
			super.onTouchEvent(event);
			break;
		}
		// Every event counts as handled, including the ones passed to super.
		return true;
	}

}
