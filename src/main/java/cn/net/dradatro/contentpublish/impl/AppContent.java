package cn.net.dradatro.contentpublish.impl;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;

/**
 * A life app as the app list and the local database give it. The list carries no icon path, open
 * mode or film address: the icon is the package's default one, the open mode is the revision
 * (category), a film opens at the published address, and apps that came with a package address
 * (published ones, not the bundled ones) ask for a login first.
 */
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
		return null;
	}

	public boolean isRemovable() {
		return homePage != null && homePage.length() > 0;
	}

	public int getPriority() {
		return category;
	}

	public String getResourcePath() {
		return homePage;
	}

	public void download(ContentObserver observer) {
		ContentServiceProxy.getInstance().download(this, observer);
	}
}
