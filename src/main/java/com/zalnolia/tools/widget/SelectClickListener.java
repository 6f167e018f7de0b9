/*
 * Handles both picker buttons. Cancel only clears dialogShowing. OK, when pendingIndex is in
 * range, writes the option's index, text and value into the source item, redraws it, records the
 * choice and finally runs the option's onclick script.
 */
package com.zalnolia.tools.widget;

import android.content.DialogInterface;

class SelectClickListener implements android.content.DialogInterface.OnClickListener {

	final SelectItem owner;
	SelectItem source;
	String[] labels;
	
	/**
	 * The constructor seeds the owner's pendingIndex, which the row listeners later overwrite.
	 */
	public SelectClickListener(SelectItem owner, int pendingIndex, SelectItem currentItem, String[] labels) {
		
		this.owner = owner;
		this.owner.pendingIndex = pendingIndex;
		this.source = currentItem;
		this.labels = labels;
	}
	
	public void setPendingIndex(int pendingIndex) {
		this.owner.pendingIndex = pendingIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch(which) {
			
			// -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
			case -2 : {
				
				//取消
				SelectItem.dialogShowing = false;
				break;
			}
			case -1 : {
				
				//OK 按钮被按下
				if(this.owner.pendingIndex >= 0 && this.owner.pendingIndex <= this.labels.length - 1) {
					
					// The option is fetched by child index, so the child at that index must be a
					// ButtonElement.
					source.setSelectedIndex(this.owner.pendingIndex);
					
					ButtonElement option = (ButtonElement)source.children.get(this.owner.pendingIndex);
					source.applyAttribute(this.labels[this.owner.pendingIndex], option.getPropertyByName("value"));
					source.invalidateOnUi();

					this.owner.selectedIndex = this.owner.pendingIndex;
					SelectItem.dialogShowing = false;

					option.runScript((String)option.properties.get("onclick"));
				}
				break;
			}
		}
	}
}
