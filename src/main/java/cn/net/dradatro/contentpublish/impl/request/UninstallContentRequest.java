/*
 * Uninstalls a content item in a background task by deleting its folder under the app's files
 * directory. The task then marks the item uninstalled and notifies the observer.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.net.request.RequestTask;
import cn.net.dradatro.contentpublish.service.ContentResponse;
import cn.net.dradatro.contentpublish.util.AppCommon;

import java.io.File;
import java.io.IOException;

public class UninstallContentRequest extends AbstractContentRequest {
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
				// The base folder is wwwT/app under getFilesDir, and the content id names the
				// child, for example wwwT/app/abc for id abc.
				File base = new File(appsManager.getContext().getFilesDir()
						+ "/wwwT/app");
				File file = new File(base, content.getId());
				// Deletion happens only when the resolved path stays under the base folder, so an
				// id such as ../x resolves outside it and is skipped.
				if (isInside(base, file)) {
					AppCommon.deleteRecursive(file);
				}
			}

			@Override
			public void onComplete() {
				// Marks the content uninstalled and notifies the observer even when nothing was
				// deleted.
				appsManager.markUninstalled(content);
				observer.onContentUpdated(content);
			}
		});
		return response;
	}

	private static boolean isInside(File base, File file) {
		try {
			// The trailing separator keeps a sibling such as app2 from matching the prefix app,
			// and an id that resolves to the base itself also fails the check.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected AbstractContentResponse createResponse() {
		return new UninstallContentResponse();
	}

	@Override
	public String getPayload() {
		return null;
	}

}
