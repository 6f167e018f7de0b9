/*
 * Runnable meant for the UI thread; it replaces the main activity's content with the focused
 * component node's view.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.tools.widget.ComponentNode;

class ShowViewRunnable implements Runnable {

	final HttpRequestTask2 owner;

	ShowViewRunnable(HttpRequestTask2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AppConstants.mainActivity.setContentView(ComponentNode.focused
				.getView());
	}

}
