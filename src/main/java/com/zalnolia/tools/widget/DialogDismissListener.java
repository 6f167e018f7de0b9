/*
 * Click listener that closes the given dialog; EditTextView attaches it to the blank button above
 * its date picker.
 */
package com.zalnolia.tools.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Listener that handle Dialog dismiss event
 * */
class DialogDismissListener implements android.view.View.OnClickListener {
	final EditTextView editor;
	private final Dialog dialog;

	DialogDismissListener(EditTextView editText, Dialog d) {
		editor = editText;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
