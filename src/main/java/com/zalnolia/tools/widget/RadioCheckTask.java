/*
 * Applies a radio segment's state on the UI thread. When checking, every group member is unchecked
 * first, this one included, so only this one ends up checked. The parent is then redrawn.
 */
package com.zalnolia.tools.widget;

/**
 * Runnable for RadioGroup check change event
 * */
class RadioCheckTask implements Runnable {
	final RadioGroupElement group;
	private final boolean checked;

	RadioCheckTask(RadioGroupElement elem, boolean b) {
		group = elem;
		checked = b;
	}

	@Override
	public void run() {
		if (checked) {
			for (int i = 0; i < group.members.size(); i++) {// walk through peers
				HtmlElement member = (HtmlElement) group.members.get(i);
				// Every member's view must be a RadioButtonView2.
				RadioButtonView2 button = (RadioButtonView2) member.view;
				button.setChecked(false);
			}
		}
		((RadioButtonView2) group.view).setChecked(checked);
		group.getParent().invalidateOnUi();
	}
}
