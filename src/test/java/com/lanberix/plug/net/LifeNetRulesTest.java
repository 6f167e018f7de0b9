/*
 * Checks the rules that the network jobs rest on, each test starting from the fresh login of
 * LoginUser.logIn and ending with Pages.stop. The exchange helper sends a frame through
 * NetManager.sendAndReceive and passes the reply to CommonUtil.dispatchPacket, keeping either
 * ResponseManager's decoded text or "error:" plus the status. The tests cover the login
 * certificate's check of the IMSI, refusal of a request signed with an unknown key, renewed DES
 * keys, the looper an HTTP reply arrives on, an unreachable card server reported to the page, and
 * the order table added to an older database with its rows kept per customer.
 */
package com.lanberix.plug.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lanberix.common.bean.OrderBean;
import com.lanberix.common.callback.ICallBackInterface;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.manager.RequestArguManager;
import com.lanberix.common.cp.request.ChinaPayRequestCommon;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestTrainPassenger;
import com.lanberix.common.cp.task.BackService;
import com.lanberix.common.db.DatabaseCenter;
import com.lanberix.common.request.BaseRequestCommon;
import com.lanberix.common.task.HttpRequestTask;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.cp.user.request.RequestLoginInfo;
import com.lanberix.plug.net.socket.NetManager;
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

import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The rules the jobs rest on: the device-bound certificate, signatures, renewed keys, replies on the UI thread, failures reported, the order table. */
@RunWith(RobolectricTestRunner.class)
public class LifeNetRulesTest {
	@Before
	public void logIn() throws Exception {
		// The returned servers are not kept here; the tests reach them through NetManager and
		// UserInfo.
		LoginUser.logIn();
	}

	@After
	public void tearDown() throws Exception {
		Pages.stop();
	}

	/** A socket exchange decoded as the screens do: the decoded reply, or "error:" and the server's text. */
	static String exchange(byte[] frame, int type) {
		// A one-element array lets the anonymous callback hand its result back; exchange returns
		// null if neither onPayResult nor onFrameReceived is called before dispatchPacket returns.
		final String[] out = new String[1];
		CommonUtil.dispatchPacket(NetManager.getInstance().sendAndReceive(frame), new ICallBack() {
			public void onPayResult(String funCode, String status, String info) {
				// The error text is "error:" plus the status; info is dropped.
				out[0] = "error:" + status;
			}

			public void onBufferReceived(ByteBuffer buffer, String name) {
			}

			public void onFrameReceived(ByteBuffer buffer, String name, int type, int intType) {
				// Successful frames are decoded with the type and int type that dispatchPacket
				// passes in.
				out[0] = ResponseManager.decodeResponse(buffer, type, intType);
			}
		}, "cb", type, 1);
		return out[0];
	}

	@Test
	public void certificateMacBindsTheDevice() {
		// One RSA login request is sent and its reply kept, so both parses below read the same
		// bytes.
		byte[] reply = NetManager.getInstance().sendAndReceive(RequestArguManager.buildRsaRequest(new RequestLoginInfo("3")));
		String imsi = UserInfo.imsi;
		// Adding a digit to the IMSI makes it differ from the one the certificate's MAC was made
		// for, and parseLoginData returns 2; with the IMSI restored it returns 1.
		UserInfo.imsi = imsi + "9";
		assertEquals(2, BackService.parseLoginData(null, reply));
		UserInfo.imsi = imsi;
		assertEquals(1, BackService.parseLoginData(null, reply));
	}

	@Test
	public void requestSignedWithAnotherKeyIsRefused() throws Exception {
		// 1 is the same success value that parseLoginData gives for a matching certificate.
		assertEquals(1, BackService.login(null));
		RequestTrainPassenger page = new RequestTrainPassenger();
		page.currentRecord = 1;
		assertTrue(exchange(RequestArguManager.buildCommonRequest(page), 2).contains("张三"));
		// A fresh RSA private key that the server has never seen signs the same request, which the
		// server then refuses with its signature error text.
		UserInfo.privateKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		assertEquals("error:签名验证失败", exchange(RequestArguManager.buildCommonRequest(page), 2));
	}

	@Test
	public void renewedSessionKeysAreDecodedAndUsed() throws Exception {
		assertEquals(1, BackService.login(null));
		byte[] oldKey = UserInfo.desKey;
		ChinaPayRequestCommon renew = new ChinaPayRequestCommon();
		// A 499_1008 request with encrypt type 5 asks the server for new session keys.
		renew.headerJson = new JSONObject("{\"funCode\":\"499_1008\"}");
		renew.bodyJson = new JSONObject("{\"keys\":[\"ssid\"],\"data\":{},\"encrypt\":\"5\",\"messageType\":\"1\"}");
		// The reply is decoded with the request's own encrypt type and reports code 1.
		assertEquals("{\"code\":\"1\"}", exchange(RequestArguManager.buildPayRequest(renew), renew.getEncryptType()));
		// The DES key has changed, and the passenger request below still succeeds, so both sides
		// use the renewed key.
		assertFalse(Arrays.equals(oldKey, UserInfo.desKey));
		RequestTrainPassenger page = new RequestTrainPassenger();
		page.currentRecord = 1;
		assertTrue(exchange(RequestArguManager.buildCommonRequest(page), 2).contains("张三"));
	}

	@Test
	public void xmlReplyReachesTheCallbackOnTheUiThread() throws Exception {
		// Records which looper onResult runs on; it stays null until the callback is made.
		final Looper[] looper = new Looper[1];
		BaseRequestCommon cards = new BaseRequestCommon();
		cards.header = new JSONObject("{\"funCode\":\"FP02201\",\"version\":\"1.0\"}");
		cards.body = new JSONObject("{\"encrypt\":\"P\",\"data\":{}}");
		// An activity is built only to host the task, which runs on NetManager.executor.
		new HttpRequestTask(Robolectric.buildActivity(Activity.class).setup().get(), new ICallBackInterface() {
			public void onClose() {
			}

			public void onResult(String json) {
				looper[0] = Looper.myLooper();
			}

			public void onError(String error) {
			}
		}).executeOnExecutor(NetManager.executor, cards);
		Pages.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return looper[0] != null;
			}
		});
		// The reply is handled off the main thread but delivered on the main looper.
		assertEquals(Looper.getMainLooper(), looper[0]);
	}

	@Test
	public void unreachableCardServerReportedToThePageAsError() throws Exception {
		// The old value is kept and restored in finally; port 1 on the loopback address gives the
		// card server an address that cannot be reached.
		String upa = System.getProperty("plug.net.httpURL.UPA");
		System.setProperty("plug.net.httpURL.UPA", "http://127.0.0.1:1/upa");
		try {
			WebViewKit kit = Robolectric.buildActivity(WebViewKit.class, new Intent(RuntimeEnvironment.getApplication(),
					WebViewKit.class).putExtra("pageGuide", "cardManager/index.html")).setup().get();
			// The page gets failure code 9999 with null as its payload.
			assertEquals("9999,'null'", LifeNetJobsTest.ask(kit, "{\"type\":\"8\",\"callbackFun\":\"unipay\"}",
					"{\"amount\":\"12.50\",\"orderNum\":\"M002\"}", "unipay"));
		} finally {
			System.setProperty("plug.net.httpURL.UPA", upa);
		}
	}

	@Test
	public void orderTableAddedToAnEarlierDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		// The test expects DatabaseCenter to open this same file; it is made at version 1 with
		// only the desktop table, so the order table has to be added to it.
		SQLiteDatabase old = context.openOrCreateDatabase("hxlife.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE hx_life_maindesktop (id INTEGER PRIMARY KEY NOT NULL, name varchar, icon BLOB, state INTEGER, page NOT NULL DEFAULT 1)");
		old.setVersion(1);
		old.close();
		OrderBean order = new OrderBean();
		order.setOrderNum("B7");
		// Saving succeeds on the old file, which the load below confirms.
		DatabaseCenter.saveOrder(context, order);
		assertEquals("B7", ((OrderBean) DatabaseCenter.loadOrders(context).get(0)).getOrderNum());
		// another customer on this phone does not get them
		String customer = UserInfo.customerId;
		// Orders are read for UserInfo.customerId, so another id sees none.
		UserInfo.customerId = "13900000000";
		assertTrue(DatabaseCenter.loadOrders(context).isEmpty());
		// The customer id is restored before deleting, so deleteOrder finds the order; it reports
		// true on deletion, and the table is empty again.
		UserInfo.customerId = customer;
		assertTrue(DatabaseCenter.deleteOrder(context, order));
		assertTrue(DatabaseCenter.loadOrders(context).isEmpty());
	}
}
