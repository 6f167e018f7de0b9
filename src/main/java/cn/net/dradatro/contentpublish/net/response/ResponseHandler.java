package cn.net.dradatro.contentpublish.net.response;

/**
 * Receives the raw reply of a request; data is null when the request failed.
 */
public interface ResponseHandler {
	void onResponse(byte[] data);
}
