/*
 * Download response that also holds the raw bytes attached by DownloadContentRequest.onResponse.
 */
package cn.net.dradatro.contentpublish.impl.request;

public class DownloadContentResponse extends AbstractContentResponse {
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}
}
