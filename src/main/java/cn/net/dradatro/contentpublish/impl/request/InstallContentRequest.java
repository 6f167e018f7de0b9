/*
 * Installs a content item through the apps manager in a background task, then reports a result to
 * the observer.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.net.request.RequestTask;
import cn.net.dradatro.contentpublish.service.ContentResponse;

public class InstallContentRequest extends AbstractContentRequest {
	Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public void onResponse(byte[] data) {
	}

	@Override
	public ContentResponse getResponse() {
		requestProxy.executeTask(new RequestTask() {

			@Override
			public void runInBackground() {
				appsManager.installApp(content);
			}

			@Override
			public void onComplete() {
				// Always reports 100 out of 100 with success true; the outcome of installApp is
				// not consulted.
				observer.onResult(content, true, 100, 100);
			}

		});
		// Returns the inherited response field as it is; this class never assigns it.
		return response;
	}

	@Override
	protected AbstractContentResponse createResponse() {
		return new InstallContentResponse();
	}

	@Override
	public String getPayload() {
		return null;
	}

}
