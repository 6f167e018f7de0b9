package cn.net.dradatro.contentpublish.service;

import cn.net.dradatro.contentpublish.impl.AndAppsManager;

/**
 * A request to the content service: its message, the token it carries and the reply it gets.
 */
public interface ContentRequest {
	AndAppsManager getAppsManager();

	void setPayload(String payload);

	String getPayload();

	ContentResponse getResponse();
}
