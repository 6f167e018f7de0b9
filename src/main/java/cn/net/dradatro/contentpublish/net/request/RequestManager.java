package cn.net.dradatro.contentpublish.net.request;
// SKELETON (issue 7): replaced by the real class in issue 7.

import cn.net.dradatro.contentpublish.net.response.ResponseHandler;
import cn.net.dradatro.contentpublish.service.ContentRequest;

public class RequestManager implements RequestProxy {
	private static final RequestManager instance = new RequestManager();

	public static RequestProxy getInstance() {
		return instance;
	}

	public void executeRequest(ContentRequest request, ResponseHandler handler) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void executeTask(RequestTask task) {
		throw new UnsupportedOperationException("issue 7");
	}
}
