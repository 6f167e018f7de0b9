/*
 * Horizontal RadioGroup used as a SegmentGroup's view, lining up segment radios left to right and
 * returning that group as its component.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class SegmentRadioGroup extends RadioGroup implements ComponentHolder {

	final SegmentGroup owner;
	
	public SegmentRadioGroup(SegmentGroup owner, Context context) {
		super(context);
		this.owner = owner;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public HtmlElement getComponent() {
		
		return owner;
	}
}
