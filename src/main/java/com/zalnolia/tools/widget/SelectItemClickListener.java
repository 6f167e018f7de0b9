/*
 * Handles a tap on a picker row: every visible row is unchecked, the tapped one is checked, and
 * its position goes into pendingIndex for SelectClickListener to commit on OK.
 */
package com.zalnolia.tools.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.zalnolia.tools.util.CommonUtil2;

class SelectItemClickListener implements AdapterView.OnItemClickListener {

	final SelectItem owner;
	
	SelectItemClickListener(SelectItem owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rowId) {
		
		CheckedTextView e = null;
		View v = null;
		
		int textViewId = CommonUtil2.getResourceId(owner.getContext(),"checkedTextView","id");
		// getChildAt returns null for positions that have no visible row, so those are skipped.
		for (int i = 0; i < parent.getCount(); i++) {
			v = parent.getChildAt(i);
			if (v != null) {
				e = (CheckedTextView) v.findViewById(textViewId);
				e.setChecked(false);
			}
		}
		e = (CheckedTextView) view.findViewById(textViewId);
		e.setChecked(true);
		this.owner.pendingIndex = position;
	}
}
