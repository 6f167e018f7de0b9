package cn.net.dradatro.contentpublish.impl;
// SKELETON (issue 7): replaced by the real class in issue 7.

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.impl.request.DownloadContentResponse;
import cn.net.dradatro.contentpublish.impl.request.RetrieveContentListResponse;

import java.util.Collection;

public class AndAppsManager {
	public Context getContext() {
		throw new UnsupportedOperationException("issue 7");
	}

	public void onDownloadComplete(Content content, DownloadContentResponse response) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void markNotDownloaded(Content content) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void installApp(Content content) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void saveContentList(RetrieveContentListResponse response) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void scanIfEmpty() {
		throw new UnsupportedOperationException("issue 7");
	}

	public Collection getApps() {
		throw new UnsupportedOperationException("issue 7");
	}
}
