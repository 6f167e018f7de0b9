package com.lanberix.plug.net.http;
// SKELETON (issue 6): replaced by the real class in issue 6.

import com.lanberix.plug.net.exception.PNetException;

public class HttpClient {
	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public Response postToUrlIndex(PostParameter parameter, int index) throws PNetException {
		throw new UnsupportedOperationException("issue 6");
	}
}
