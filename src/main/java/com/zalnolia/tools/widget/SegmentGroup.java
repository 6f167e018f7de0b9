/*
 * Holds the SegmentItems gathered under one name and lays their radios side by side in a
 * SegmentRadioGroup. applyLayout must run before updateLayout, because updateLayout adds each
 * radio to the group that applyLayout creates.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SegmentGroup extends HtmlElement {

	public String name;
	public ArrayList items = new ArrayList(2);
	private SegmentRadioGroup radioGroup;

	@Override
	public void applyLayout(Activity activity, String tagName) {
		super.applyLayout(activity, tagName);
		this.radioGroup = new SegmentRadioGroup(this, activity);
		this.view = radioGroup;
	}
	
	@Override
	public void updateLayout() {
		super.updateLayout();
		int count = this.items.size();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.widthPx, this.heightPx);

		for (int i = 0; i < count; i++) {
			SegmentItem he = (SegmentItem) this.items.get(i);
			// Each radio is first taken off any earlier parent, since addView throws for a view
			// that already has one; this lets updateLayout run again.
			ViewGroup vg = (ViewGroup)he.radio.getParent();
			if(vg != null) {
				vg.removeView(he.radio);
			}
			he.index = i;
			he.count = count;
			// width/count, height
			he.widthPx = this.widthPx / count;
			he.heightPx = this.heightPx;
			
			params.width = he.widthPx;
			he.radio.setLayoutParams(params);
			he.prepareBackgrounds();
			he.siblings = items;
			this.radioGroup.addView(he.radio);
		}
	}
}
