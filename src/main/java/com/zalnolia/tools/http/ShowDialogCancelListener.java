/*
 * Cancelling the default progress dialog marks the task's current job as cancelled, so runJob
 * skips its onComplete and onCancel callbacks.
 */
package com.zalnolia.tools.http;

import android.content.DialogInterface;

class ShowDialogCancelListener implements DialogInterface.OnCancelListener {

	final ShowProgressDialogRunnable owner;

	ShowDialogCancelListener(ShowProgressDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.task.currentJob.setCancelled(true);
	}
}
