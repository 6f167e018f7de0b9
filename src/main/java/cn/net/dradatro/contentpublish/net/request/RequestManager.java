package cn.net.dradatro.contentpublish.net.request;

import android.os.AsyncTask;

import cn.net.dradatro.contentpublish.net.HTTPManager;
import cn.net.dradatro.contentpublish.net.response.ResponseHandler;
import cn.net.dradatro.contentpublish.service.ContentRequest;
import cn.net.dradatro.contentpublish.util.AppCommon;
import cn.net.dradatro.contentpublish.util.Logger;

/**
 * Runs tasks and server requests off the UI thread, one after another, and completes them on the
 * UI thread.
 */
public class RequestManager implements RequestProxy {
	private static final RequestManager instance = new RequestManager();

	public static RequestProxy getInstance() {
		return instance;
	}

	/**
	 * Posts the request's JSON payload to the content server (AppCommon.channelId). The handler gets
	 * the reply, or null when the post failed.
	 */
	public void executeRequest(final ContentRequest request, final ResponseHandler handler) {
		executeTask(new RequestTask() {
			private byte[] data;

			@Override
			public void runInBackground() {
				try {
					data = HTTPManager.getInstance().postWithCookie(AppCommon.channelId,
							request.getPayload().getBytes("UTF-8"));
				} catch (Exception e) {
					Logger.log("content request failed: " + e);
				}
			}

			@Override
			public void onComplete() {
				handler.onResponse(data);
			}
		});
	}

	public void executeTask(final RequestTask task) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				task.runInBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				task.onComplete();
			}
		}.execute();
	}
}
