/*
 * Mirrors the row-tap handling for a selection made by keys or trackball: visible rows are
 * unchecked, the selected one is checked, and pendingIndex records its position until OK commits
 * it.
 */
package com.zalnolia.tools.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.zalnolia.tools.util.CommonUtil2;

class SelectItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final SelectItem owner;
	
	SelectItemSelectedListener(SelectItem owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long rowId) {
		
		int textViewId = CommonUtil2.getResourceId(owner.getContext(),"checkedTextView","id");
		for (int i = 0; i < parent.getChildCount(); i++) {
			CheckedTextView other = (CheckedTextView) parent.getChildAt(i).findViewById(textViewId);
			if (other != null) {
				other.setChecked(false);
			}
		}
		CheckedTextView e = (CheckedTextView) view.findViewById(textViewId);
		e.setChecked(true);
		this.owner.pendingIndex = position;
	}

	/**
	 * Clearing the selection leaves pendingIndex and the checked rows unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
