package cn.net.dradatro.contentpublish;

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.impl.AndAppsManager;
import cn.net.dradatro.contentpublish.impl.request.DownloadContentRequest;
import cn.net.dradatro.contentpublish.impl.request.InstallContentRequest;
import cn.net.dradatro.contentpublish.impl.request.RetrieveContentListRequest;
import cn.net.dradatro.contentpublish.impl.request.RetrieveTokenRequest;
import cn.net.dradatro.contentpublish.impl.request.TokenObserver;
import cn.net.dradatro.contentpublish.impl.request.UninstallContentRequest;

import java.util.Collection;
import java.util.Vector;

/**
 * The screens' way into the content service: the local apps, the server's list, and download,
 * install and uninstall of one app. The observer is told on the UI thread.
 */
public class ContentServiceProxy {
	private static final ContentServiceProxy instance = new ContentServiceProxy();
	private AndAppsManager appsManager;

	public static ContentServiceProxy getInstance() {
		return instance;
	}

	/**
	 * Starts over with the apps stored for this context.
	 */
	public void setContext(Context context) {
		appsManager = new AndAppsManager(context.getApplicationContext());
	}

	/**
	 * The apps known here; empty until setContext.
	 */
	public Collection getLocalApps() {
		if (appsManager == null) {
			return new Vector();
		}
		appsManager.scanIfEmpty();
		return appsManager.getApps();
	}

	/**
	 * Gets a token, then the list for the user's city (onContentListRetrieved). Without a token or
	 * a list the observer gets the local apps.
	 */
	public void retrieveContentList(final ContentObserver observer) {
		RetrieveTokenRequest tokenRequest = new RetrieveTokenRequest();
		tokenRequest.setAppsManager(appsManager);
		tokenRequest.setObserver(new TokenObserver() {
			public void onToken(String token) {
				RetrieveContentListRequest listRequest = new RetrieveContentListRequest();
				listRequest.setAppsManager(appsManager);
				listRequest.setObserver(observer);
				listRequest.setPayload(token);
				listRequest.getResponse();
			}
		});
		tokenRequest.getResponse();
	}

	/**
	 * Bytes so far go to onSizeUpdated; then 1 of 1 when the package is here (state NOTINSTALL:
	 * call install next), 0 of 0 when it failed.
	 */
	public void download(Content content, ContentObserver observer) {
		DownloadContentRequest request = new DownloadContentRequest();
		request.setContent(content);
		request.setAppsManager(appsManager);
		request.setObserver(observer);
		request.getResponse();
	}

	/**
	 * Unpacks the downloaded package (state INSTALLED), then onResult.
	 */
	public void install(Content content, ContentObserver observer) {
		InstallContentRequest request = new InstallContentRequest();
		request.setContent(content);
		request.setAppsManager(appsManager);
		request.setObserver(observer);
		request.getResponse();
	}

	/**
	 * Removes the app's folder (state UNINSTALLED), then onContentUpdated.
	 */
	public void uninstall(Content content, ContentObserver observer) {
		UninstallContentRequest request = new UninstallContentRequest();
		request.setContent(content);
		request.setAppsManager(appsManager);
		request.setObserver(observer);
		request.getResponse();
	}
}
