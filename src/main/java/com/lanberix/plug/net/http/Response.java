package com.lanberix.plug.net.http;

/**
 * The text of one HTTP reply body.
 */
public class Response {
	private final String body;

	public Response(String body) {
		this.body = body;
	}

	public String asString() {
		return body;
	}
}
