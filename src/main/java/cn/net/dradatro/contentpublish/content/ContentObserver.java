package cn.net.dradatro.contentpublish.content;

import java.util.Collection;

/**
 * Told how content requests end: download progress, install result, a changed content, a new list.
 */
public interface ContentObserver {
	void onSizeUpdated(Content content, SizeUnit unit, int done, int total);

	void onResult(Content content, boolean success, int done, int total);

	void onContentUpdated(Content content);

	void onContentListRetrieved(Collection contents);
}
