package cn.net.dradatro.contentpublish.net.request;

/**
 * Work run off the UI thread, then completed.
 */
public interface RequestTask {
	void runInBackground();

	void onComplete();
}
