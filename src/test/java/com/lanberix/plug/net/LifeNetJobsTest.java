/*
 * Exercises the life module's network jobs end to end against the servers that LifeServers starts.
 * Before each test, logIn resets the server data and opens a bank session through LoginUser.logIn,
 * then opens a WebViewKit screen on cardManager/index.html; after each test, tearDown stops Pages.
 * The ask helper plays the page's part: it hands a message: URL to the view's WebViewClient, polls
 * with Pages.waitFor until the view loads a javascript: call to the named callback, and returns
 * that call's argument text. The tests check socket and XML replies, the session-check callbacks
 * counted on LoginUser, and the upload of a saved order, reading the server side through
 * servers.socket and servers.store.
 */
package com.lanberix.plug.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.task.UpOrderTask;
import com.lanberix.common.db.DatabaseCenter;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.task.SessionKeepService;
import com.lanberix.session.task.SessionKeepServiceController;
import com.lanberix.webkit.WebViewKit;
import com.zalnolia.app.bankhx.Pages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.LifeServers;

/** The life module reaches its servers: a web page's requests, the session checks, the orders. */
@RunWith(RobolectricTestRunner.class)
public class LifeNetJobsTest {
	/**
	 * The customer that LoginUser.logIn opens its session for; sessionChecksReportToTheScreen
	 * closes this customer's session on the store.
	 */
	static final String CUSTOMER = "13800000000";

	/**
	 * Reassigned in logIn before each test, so every test gets the servers and data from its own
	 * fresh login.
	 */
	LifeServers servers;
	LoginUser user;
	ActivityController<WebViewKit> page;

	/** The bank login, as the main app hands it to the life module, then a life web page. */
	@Before
	public void logIn() throws Exception {
		// Starts the servers, resets their store and opens a session, so each test begins from the
		// same server data.
		servers = LoginUser.logIn();
		// The cast holds because LoginUser.logIn has just put a LoginUser into SessionKeep.
		user = (LoginUser) SessionKeep.getUserInfo();
		// setup() takes the activity through create, start and resume, so the page has been asked
		// for before any test step runs.
		page = Robolectric.buildActivity(WebViewKit.class, new Intent(RuntimeEnvironment.getApplication(), WebViewKit.class)
				.putExtra("pageGuide", "cardManager/index.html")).setup();
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs this after each test, a failed one included, so Pages is stopped before the
		// next test logs in again.
		Pages.stop();
	}

	/** The page navigates to message:{"sm":...,"params":...} and waits for the JS callback it gets. */
	static String ask(WebViewKit kit, String sm, String params, final String callback) throws Exception {
		// sm and params are spliced in as raw text and must already be valid JSON; for sm
		// {"type":"8"} and params {} the encoded text is {"sm":{"type":"8"},"params":{}} after
		// "message:".
		String url = "message:" + Uri.encode("{\"sm\":" + sm + ",\"params\":" + params + "}");
		// Calls the client directly, as the WebView would when the page navigates, so the kit's
		// bridge handles the message.
		shadowOf(kit.webView).getWebViewClient().shouldOverrideUrlLoading(kit.webView, url);
		// The anonymous Callable can only read a final local, so kit is copied into k.
		final WebViewKit k = kit;
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String last = shadowOf(k.webView).getLastLoadedUrl();
				// Other loads do not end the wait; it ends only on a javascript: URL that starts a
				// call to this callback.
				return last != null && last.startsWith("javascript:" + callback + "(");
			}
		});
		String js = shadowOf(kit.webView).getLastLoadedUrl();
		// Keeps the text between the first '(' and the last character and unescapes \" to ";
		// javascript:cb(0000,'{\"a\":1}') gives 0000,'{"a":1}'.
		return js.substring(js.indexOf('(') + 1, js.length() - 1).replace("\\\"", "\"");
	}

	@Test
	public void socketLoginThenSignedRequestAnsweredIntoThePage() throws Exception {
		// a new run on a phone with its ids: the life screen takes them before the login
		UserInfo.imei = "";
		// With both ids cleared, the screen fills them from TelephonyManager, whose shadow values
		// are set next.
		UserInfo.imsi = "";
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// These two ids are what the last assertion expects at positions 2 and 3 of the socket
		// server's last login.
		shadowOf(phone).setDeviceId("860000000000002");
		shadowOf(phone).setSubscriberId("460001234567890");
		// The page from logIn was built before the ids were set, so a new screen is opened to make
		// it read them.
		page = Robolectric.buildActivity(WebViewKit.class, new Intent(RuntimeEnvironment.getApplication(), WebViewKit.class)
				.putExtra("pageGuide", "cardManager/index.html")).setup();
		// A type 10 message goes out over the socket with funCode 801_1003; its keys list names
		// the fields to send, and its data asks for records starting at 1, with at most 5.
		String reply = ask(page.get(), "{\"type\":\"10\",\"funCode\":\"801_1003\",\"callbackFun\":\"passengers\"}",
				"{\"keys\":[\"ssid\",\"currentRecord\",\"maxRecords\"],\"data\":{\"currentRecord\":\"1\",\"maxRecords\":\"5\"},"
						+ "\"encrypt\":\"2\",\"messageType\":\"1\"}", "passengers");
		// requestSeq is 1 only if this signed request is the first one counted after
		// LoginUser.logIn reset the connection.
		assertEquals(1, UserInfo.requestSeq);
		// A reply is a status code, a comma and the JSON in single quotes; substring(6, length -
		// 1) drops the six characters of "0000,'" and the closing quote.
		assertTrue(reply, reply.startsWith("0000,'{"));
		JSONObject json = new JSONObject(reply.substring(6, reply.length() - 1));
		assertEquals("张三", json.getJSONArray("passengers").getJSONObject(0).getString("name"));
		// subList(2, 4) holds entries 2 and 3 of the login the socket server saw last.
		assertEquals(Arrays.asList("860000000000002", "460001234567890"), servers.socket.lastLogin.subList(2, 4));
	}

	@Test
	public void xmlRequestsFromThePageComeBackAsJson() throws Exception {
		// A type 2 message goes out as an XML request; its answer comes back as JSON under res,
		// with each element's text under "content".
		String cards = ask(page.get(), "{\"type\":\"2\",\"funCode\":\"FP02201\",\"version\":\"1.0\",\"callbackFun\":\"cards\"}",
				"{\"encrypt\":\"P\",\"data\":{}}", "cards");
		JSONObject res = new JSONObject(cards.substring(6, cards.length() - 1)).getJSONObject("res");
		assertEquals("1", res.getString("status"));
		assertEquals("6225880012345678", res.getJSONObject("message").getJSONObject("accounts").getJSONArray("account")
				.getJSONObject(0).getJSONObject("account").getString("content"));

		// A type 8 message with an amount and an order number; its answer echoes the amount and
		// carries a tnCode.
		String order = ask(page.get(), "{\"type\":\"8\",\"callbackFun\":\"unipay\"}",
				"{\"amount\":\"12.50\",\"orderNum\":\"M001\"}", "unipay");
		JSONObject message = new JSONObject(order.substring(6, order.length() - 1)).getJSONObject("res").getJSONObject("message");
		assertEquals("12.50", message.getJSONObject("amount").getString("content"));
		// Only the length of tnCode is checked, not its value.
		assertTrue(message.getJSONObject("tnCode").getString("content").length() > 8);
	}

	@Test
	public void sessionChecksReportToTheScreen() throws Exception {
		// Pausing and resuming the screen runs a session check, which calls keepOnline on the user
		// while the session is live.
		page.pause().resume();
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.online > 0;
			}
		});
		// The session is still open, so no check has yet asked the main app to log in again.
		assertEquals(0, user.logins);

		// a touch more than 30 s after the last one starts the check service
		final int online = user.online;
		// Setting the last touch back 31000 ms puts it beyond the 30 s gap, so the next touch
		// counts.
		SessionKeepServiceController.lastTouchTime = System.currentTimeMillis() - 31000;
		page.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Robolectric only records the started service, so the test builds and starts
		// SessionKeepService itself with the recorded intent.
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SessionKeepService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(SessionKeepService.class, check).create().startCommand(0, 1);
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.online > online;
			}
		});

		// With the session closed on the server, the next check fails and the screen calls
		// userLogin, which raises logins.
		servers.store.closeSession(CUSTOMER);
		page.pause().resume();
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.logins > 0;
			}
		});
	}

	@Test
	public void ordersSavedUploadedAndDeleted() throws Exception {
		WebViewKit kit = page.get();
		// Built by hand rather than with ask, because the assertion that follows expects the order
		// in the table as soon as the call returns, with no callback to wait for.
		String url = "message:" + Uri.encode("{\"sm\":{\"type\":\"13\"},\"params\":{\"data\":{\"orderNum\":{\"content\":\"A100\"},"
				+ "\"amount\":{\"content\":\"30.00\"},\"accountIn\":{\"content\":\"6225880012345678\"},\"isCard\":{\"content\":\"1\"}}}}");
		shadowOf(kit.webView).getWebViewClient().shouldOverrideUrlLoading(kit.webView, url);
		// A type 13 message stores the order from its params, so the first order loaded for this
		// customer is A100.
		assertEquals("A100", ((com.lanberix.common.bean.OrderBean) DatabaseCenter.loadOrders(kit).get(0)).getOrderNum());

		// UpOrderTask runs on NetManager.executor; the wait below ends when the order table is
		// empty again.
		new UpOrderTask(kit).executeOnExecutor(NetManager.executor);
		final WebViewKit k = kit;
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DatabaseCenter.loadOrders(k).isEmpty();
			}
		});
		boolean uploaded = false;
		// The store's monitor is held while its orders are walked, as the upload reached it from
		// another thread.
		synchronized (servers.store) {
			for (JSONObject o : servers.store.orders) {
				// |= keeps uploaded true once any one order matches both the number and the
				// amount.
				uploaded |= o.optString("orderNum").equals("A100") && o.optString("amount").equals("30.00");
			}
		}
		assertTrue(uploaded);
	}
}
