/*
 * Posted to the UI thread to show the default cancelable progress dialog with the task's current
 * message and store it on the task.
 */
package com.zalnolia.tools.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.zalnolia.tools.widget.HtmlElement;

class ShowProgressDialogRunnable implements Runnable {


	private final Activity activity;
	final ProgressTask task;

	ShowProgressDialogRunnable(ProgressTask task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void run() {
		task.progressDialog = ProgressDialog.show(activity, "提示",  
            task.getMessage(), false, true, new ShowDialogCancelListener(this));
		task.progressDialog.setCanceledOnTouchOutside(false);
		// The width is two thirds of HtmlElement.bodyWidth, and the height wraps its content.
		task.progressDialog.getWindow().setLayout(HtmlElement.bodyWidth*2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
