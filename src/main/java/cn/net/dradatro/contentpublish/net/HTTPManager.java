/*
 * Sends one POST per call, with the body as given, and returns the whole reply body as bytes. The
 * one shared instance keeps the session cookie from the last reply that set one and sends it with
 * every later post, whoever makes it. Every failure reaches the caller as a PNetException.
 */
package cn.net.dradatro.contentpublish.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import com.lanberix.plug.net.Configuration;
import com.lanberix.plug.net.exception.PNetException;

/**
 * Posts raw bytes over HTTP and keeps the server's cookies between calls, so the JSON and XML
 * servers see one session. One shared instance, under both names its callers use.
 */
public class HTTPManager {
	private static final HTTPManager instance = new HTTPManager();
	/**
	 * Name=value pairs joined by "; ", null until a reply sets a cookie; read and written under
	 * the instance lock, since posts can run on several threads at once.
	 */
	private String cookie;

	public static HTTPManager getInstance() {
		return instance;
	}

	public static HTTPManager getSharedInstance() {
		return instance;
	}

	public byte[] postWithCookie(String url, byte[] body) throws Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Configuration.getConnectionTimeout() * 1000);
			conn.setReadTimeout(Configuration.getReadTimeout() * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			synchronized (this) {
				if (cookie != null) {
					conn.setRequestProperty("Cookie", cookie);
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// A non-200 reply throws before the headers are read, so its cookies are not kept.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new PNetException("HTTP " + code + " from " + url);
			}
			List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
			if (setCookies != null && !setCookies.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String c : setCookies) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					// Only the part before the first ';' is kept: "sid=ab; Path=/" becomes
					// "sid=ab".
					sb.append(c.split(";", 2)[0]);
				}
				synchronized (this) {
					// Replaces the whole stored cookie, so one the server leaves out of this reply
					// is dropped.
					cookie = sb.toString();
				}
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (PNetException e) {
			// Rethrown as is, so its message is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new PNetException("post to " + url + " failed: " + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
