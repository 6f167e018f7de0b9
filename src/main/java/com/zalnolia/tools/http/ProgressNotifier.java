package com.zalnolia.tools.http;

/**
 * Advances the progress animation step and refreshes the progress dialog's
 * message on the UI thread.
 */
public class ProgressNotifier {

    protected int counter = 0;		

	public void notifyProgress(ProgressTask task) {
		
		// advance the animation step, wrapping around
		task.setStep(counter);
		if(counter++>5) {
			counter = 0;
		}
		if (ProgressTask.activity != null)
		{
			ProgressTask.activity.runOnUiThread(new MessageUpdater(this, task));
		}
	}		
}
