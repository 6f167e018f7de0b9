package cn.net.dradatro.contentpublish.content;

/**
 * One published life app: its catalogue fields, its local state and how it opens.
 */
public interface Content {
	String getId();

	String getTitle();

	int getCategory();

	String getProvider();

	String getHomePage();

	String getVersion();

	int getState();

	int getDownloadProgress();

	String getLabel();

	boolean isRemovable();

	int getPriority();

	String getResourcePath();

	void download(ContentObserver observer);
}
