package com.lanberix.plug.net.http;

/**
 * The text of one POST request, sent as the raw body.
 */
public class PostParameter {
	private final String body;

	public PostParameter(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
