/*
 * Streams the package at the content's home page address into files/<id>.zip, overwriting an
 * earlier file, and blocks the calling thread until the transfer ends. Progress reaches the
 * observer through a main-looper handler. Errors are logged, not thrown, so the finish flag in
 * preferences is what tells success from failure.
 */
package cn.net.dradatro.contentpublish.net.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.SizeUnit;
import cn.net.dradatro.contentpublish.util.Logger;

import com.lanberix.plug.net.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a content's package from its pkg_uri (getHomePage) into files/<id>.zip. Runs on a worker
 * thread; the bytes read so far go to the observer on the UI thread.
 */
public class DownloadPackage {
	/**
	 * Bound to the main looper, so each posted progress report runs on the UI thread, whatever
	 * thread calls download.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static File getPackageFile(Context context, Content content) {
		return new File(context.getFilesDir(), content.getId() + ".zip");
	}

	/**
	 * Records in preferences file <id>, key isFinish<id>, whether the whole package arrived.
	 */
	public void download(final ContentObserver observer, Context context, final Content content) {
		SharedPreferences prefs = context.getSharedPreferences(content.getId(), Context.MODE_PRIVATE);
		String key = "isFinish" + content.getId();
		// Cleared before any network work, so a transfer that fails or stops midway leaves the
		// flag false.
		prefs.edit().putBoolean(key, false).commit();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(content.getHomePage()).openConnection();
			conn.setConnectTimeout(Configuration.getConnectionTimeout() * 1000);
			conn.setReadTimeout(Configuration.getReadTimeout() * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length; that -1 is passed on as the total.
			final int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(getPackageFile(context, content));
			byte[] buf = new byte[4096];
			int n, done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// One report per read of up to 4096 bytes: reads of 4096, 4096 and 1808 report
				// 4096, 8192 and 10000 of 10000. The copy is final because the runnable reads it
				// later.
				final int sofar = done;
				handler.post(new Runnable() {
					public void run() {
						observer.onSizeUpdated(content, SizeUnit.WA_SU_BYTE, sofar, total);
					}
				});
			}
			out.close();
			in.close();
			// Set only after the whole body is written and both streams are closed.
			prefs.edit().putBoolean(key, true).commit();
		} catch (IOException e) {
			Logger.log("download of " + content.getId() + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
