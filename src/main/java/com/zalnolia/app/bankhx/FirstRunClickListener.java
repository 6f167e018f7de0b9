/*
 * Handles the dialog button by closing the dialog, committing false under "one" in the private
 * "info" preferences, and then sending message 1 to the view's handler2.
 */
package com.zalnolia.app.bankhx;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FirstRunClickListener implements DialogInterface.OnClickListener {
	final EMPView view;

	FirstRunClickListener(com.zalnolia.app.bankhx.EMPView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SharedPreferences pref = view.getSharedPreferences("info",
				android.content.Context.MODE_PRIVATE);
		pref.edit().putBoolean("one", false).commit();
		view.handler2.sendEmptyMessage(1);
	}
}
