/*
 * Downloads a content item in a background task and reports the outcome to the apps manager and
 * the observer. getResponse creates an empty DownloadContentResponse and then runs
 * DownloadPackage.download in the task. On completion it reads a per-content finish flag from
 * shared preferences to choose between onDownloadComplete and markNotDownloaded. onResponse is the
 * handler path for raw bytes, which it attaches to the current response.
 */
package cn.net.dradatro.contentpublish.impl.request;

import android.content.Context;
import android.content.SharedPreferences;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.SizeUnit;
import cn.net.dradatro.contentpublish.net.download.DownloadPackage;
import cn.net.dradatro.contentpublish.net.request.RequestTask;
import cn.net.dradatro.contentpublish.service.ContentResponse;

public class DownloadContentRequest extends AbstractContentRequest {
	Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public void onResponse(byte[] data) {
		DownloadContentResponse downloadResponse = (DownloadContentResponse) response;
		downloadResponse.setData(data);
		appsManager.onDownloadComplete(content, downloadResponse);
		observer.onSizeUpdated(content, SizeUnit.WA_SU_BYTE, downloaded, total);
	}

	private int downloaded, total;

	@Override
	public ContentResponse getResponse() {
		// Created before the task starts so that onComplete and onResponse find a
		// DownloadContentResponse to cast.
		response = createResponse();
		requestProxy.executeTask(new RequestTask() {
			@Override
			public void runInBackground() {
				DownloadPackage p = new DownloadPackage();
				p.download(observer, appsManager.getContext(),
						content);
			}

			@Override
			public void onComplete() {
				// The preferences file is named after the content id, and the key is "isFinish"
				// plus the id: for id 42 that is file 42 and key isFinish42. A missing flag reads
				// as false.
				SharedPreferences prefs = appsManager.getContext()
						.getSharedPreferences(content.getId(), Context.MODE_PRIVATE);
				boolean isFinish = prefs.getBoolean("isFinish" + content.getId(), false);

				if (isFinish) {
					DownloadContentResponse downloadResponse = (DownloadContentResponse) response;
					appsManager.onDownloadComplete(content, downloadResponse);
					// Progress is reported as 1 of 1 on success and as 0 of 0 in the other branch.
					observer.onSizeUpdated(content, SizeUnit.WA_SU_BYTE, 1, 1);
				} else {
					appsManager.markNotDownloaded(content);
					observer.onSizeUpdated(content, SizeUnit.WA_SU_BYTE, 0, 0);
				}

			}
		});
		// Returns at once without waiting for the task, with the response the task completes.
		return response;
	}

	@Override
	protected AbstractContentResponse createResponse() {
		return new DownloadContentResponse();
	}

	@Override
	public String getPayload() {
		return null;
	}
}
