package cn.net.dradatro.contentpublish.impl;
// SKELETON (issue 7): replaced by the real class in issue 7.

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;

public class AppContent implements Content {
	private String id, title, provider, homePage, version;
	private int category, state, downloadProgress;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCategory() {
		return category;
	}

	public String getProvider() {
		return provider;
	}

	public String getHomePage() {
		return homePage;
	}

	public String getVersion() {
		return version;
	}

	public int getState() {
		return state;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public String getLabel() {
		throw new UnsupportedOperationException("issue 7");
	}

	public boolean isRemovable() {
		throw new UnsupportedOperationException("issue 7");
	}

	public int getPriority() {
		throw new UnsupportedOperationException("issue 7");
	}

	public String getResourcePath() {
		throw new UnsupportedOperationException("issue 7");
	}

	public void download(ContentObserver observer) {
		throw new UnsupportedOperationException("issue 7");
	}
}
