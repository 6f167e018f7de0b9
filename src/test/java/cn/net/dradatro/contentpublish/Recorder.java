/*
 * Collects each callback a content or token request makes as a short string, such as "size 0/0" or
 * "token t1". It also keeps the last retrieved collection in list. await lets a test wait for a
 * given string while it drives the main looper, failing after ten seconds with the events seen so
 * far.
 */
package cn.net.dradatro.contentpublish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.SizeUnit;
import cn.net.dradatro.contentpublish.impl.request.TokenObserver;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/** Writes down what the content requests tell their observers, and waits for it. */
class Recorder implements ContentObserver, TokenObserver {
	/**
	 * A Vector, since callbacks can come from background work while the test thread polls the
	 * list.
	 */
	final List<String> events = new Vector<String>();
	Collection list;

	public void onSizeUpdated(Content content, SizeUnit unit, int done, int total) {
		events.add("size " + done + "/" + total);
	}

	public void onResult(Content content, boolean success, int done, int total) {
		events.add("result " + content.getId() + " " + success);
	}

	public void onContentUpdated(Content content) {
		events.add("updated " + content.getId());
	}

	public void onContentListRetrieved(Collection contents) {
		list = contents;
		events.add("list");
	}

	public void onToken(String token) {
		events.add("token " + token);
	}

	/** Runs the UI thread's messages until the event arrives (background work goes on meanwhile). */
	void await(String event) {
		// A ten-second limit; past it the loop stops and the assertion below fails, listing what
		// did arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!events.contains(event) && System.currentTimeMillis() < end) {
			// Idling the main looper runs callbacks posted to the UI thread so they reach events;
			// the 5 ms sleep gives background threads time to proceed.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(event + " not in " + events, events.contains(event));
	}
}
