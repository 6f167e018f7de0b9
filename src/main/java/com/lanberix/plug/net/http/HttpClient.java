/*
 * Posts a text body to one of two configured server addresses and returns the reply text. It
 * retries with a fixed pause between attempts. postToUrlIndex chooses the address and runs the
 * attempts; post does one connection, sends the bytes and reads a 200 reply. When every attempt
 * fails, the last failure is thrown as a PNetException.
 */
package com.lanberix.plug.net.http;

import com.lanberix.plug.net.Configuration;
import com.lanberix.plug.net.exception.PNetException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST to the configured servers. Index 0 is the UPA server (plug.net.httpURL.UPA), index 1
 * the XML server (plug.net.httpURL.xml). Failed posts are retried plug.net.http.retryCount times.
 */
public class HttpClient {
	/**
	 * One shared instance, created when the class loads.
	 */
	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public Response postToUrlIndex(PostParameter parameter, int index) throws PNetException {
		// Index 0 picks the UPA address, and any other index picks the XML address.
		String url = index == 0 ? Configuration.getUpaUrl() : Configuration.getXmlUrl();
		PNetException failure = null;
		// The number of attempts is retryCount plus one. A count of 2 gives 3 attempts, and a
		// negative count still gives one.
		for (int attempt = 0; attempt <= Math.max(0, Configuration.getRetryCount()); attempt++) {
			if (attempt > 0) {
				try {
					// The pause comes only before retries, never before the first attempt, and is
					// set in seconds.
					Thread.sleep(Configuration.getRetryIntervalSecs() * 1000L);
				} catch (InterruptedException e) {
					// An interrupt stops retrying, and the failure from the previous attempt is
					// thrown.
					break;
				}
			}
			try {
				return new Response(post(url, parameter.getBody().getBytes("UTF-8")));
			} catch (PNetException e) {
				// A failed attempt is remembered and the loop goes on, so only the last failure is
				// thrown. A PNetException is kept as is, while any other exception is wrapped with
				// the URL.
				failure = e;
			} catch (Exception e) {
				failure = new PNetException("post to " + url + " failed: " + e, e);
			}
		}
		throw failure;
	}

	private String post(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are set in seconds and turned into milliseconds for the connection.
			conn.setConnectTimeout(Configuration.getConnectionTimeout() * 1000);
			conn.setReadTimeout(Configuration.getReadTimeout() * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 becomes a PNetException, and that attempt counts as
			// failed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new PNetException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The body is read in 4096-byte chunks until the end of the stream, then decoded as
			// UTF-8.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// The connection is closed whether the post succeeds or throws.
			conn.disconnect();
		}
	}
}
