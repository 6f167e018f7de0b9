/*
 * Posted to the UI thread so that it can copy the task's current message, with a percentage when
 * one is known, into the progress dialog.
 */
package com.zalnolia.tools.http;

class MessageUpdater implements Runnable {

	final ProgressNotifier notifier;
	private final ProgressTask task;

	MessageUpdater(ProgressNotifier notifier, ProgressTask task) {
		this.notifier = notifier;
		this.task = task;
	}

	@Override
	public void run() {
		// UPDATE message on the progress dialog
		if( task.progressDialog != null)
			task.progressDialog.setMessage(task.getMessage());				
	}		
}
