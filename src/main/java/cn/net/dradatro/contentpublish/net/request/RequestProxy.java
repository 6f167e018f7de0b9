package cn.net.dradatro.contentpublish.net.request;

import cn.net.dradatro.contentpublish.net.response.ResponseHandler;
import cn.net.dradatro.contentpublish.service.ContentRequest;

/**
 * Sends content requests to the server and runs request tasks.
 */
public interface RequestProxy {
	void executeRequest(ContentRequest request, ResponseHandler handler);

	void executeTask(RequestTask task);
}
