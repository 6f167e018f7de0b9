/*
 * Clears the static SelectItem.dialogShowing flag whenever the picker dialog is dismissed, so taps
 * and keys can open it again.
 */
package com.zalnolia.tools.widget;

import android.content.DialogInterface;

class SelectDismissListener implements DialogInterface.OnDismissListener {
	
	final SelectItem owner;
	
	SelectDismissListener(SelectItem owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(SelectItem.dialogShowing) {
			SelectItem.dialogShowing = false;
		}
	}
}
