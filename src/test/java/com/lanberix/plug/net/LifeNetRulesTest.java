package com.lanberix.plug.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.common.bean.OrderBean;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.manager.RequestArguManager;
import com.lanberix.common.cp.request.ChinaPayRequestCommon;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestTrainPassenger;
import com.lanberix.common.cp.task.BackService;
import com.lanberix.common.db.DatabaseCenter;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.cp.user.request.RequestLoginInfo;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.session.SessionKeep;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import standin.LifeServers;

/** The rules the socket jobs rest on: the device-bound certificate, signatures, renewed keys; the order table. */
@RunWith(RobolectricTestRunner.class)
public class LifeNetRulesTest {
	@Before
	public void logIn() throws Exception {
		LifeServers servers = LifeServers.start();
		SessionKeep.setUserInfo(new LoginUser(servers.store.openSession("13800000000", "860000000000001")));
		SessionKeep.scb.loginSuccess(null);
		UserInfo.resetConnection();
	}

	/** A socket exchange decoded as the screens do: the decoded reply, or "error:" and the server's text. */
	static String exchange(byte[] frame, int type) {
		final String[] out = new String[1];
		CommonUtil.dispatchPacket(NetManager.getInstance().sendAndReceive(frame), new ICallBack() {
			public void onPayResult(String funCode, String status, String info) {
				out[0] = "error:" + status;
			}

			public void onBufferReceived(ByteBuffer buffer, String name) {
			}

			public void onFrameReceived(ByteBuffer buffer, String name, int type, int intType) {
				out[0] = ResponseManager.decodeResponse(buffer, type, intType);
			}
		}, "cb", type, 1);
		return out[0];
	}

	@Test
	public void certificateMacBindsTheDevice() {
		byte[] reply = NetManager.getInstance().sendAndReceive(RequestArguManager.buildRsaRequest(new RequestLoginInfo("3")));
		String imsi = UserInfo.imsi;
		UserInfo.imsi = imsi + "9";
		assertEquals(2, BackService.parseLoginData(null, reply));
		UserInfo.imsi = imsi;
		assertEquals(1, BackService.parseLoginData(null, reply));
	}

	@Test
	public void requestSignedWithAnotherKeyIsRefused() throws Exception {
		assertEquals(1, BackService.login(null));
		RequestTrainPassenger page = new RequestTrainPassenger();
		page.currentRecord = 1;
		assertTrue(exchange(RequestArguManager.buildCommonRequest(page), 2).contains("张三"));
		UserInfo.privateKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		assertEquals("error:签名验证失败", exchange(RequestArguManager.buildCommonRequest(page), 2));
	}

	@Test
	public void renewedSessionKeysAreDecodedAndUsed() throws Exception {
		assertEquals(1, BackService.login(null));
		byte[] oldKey = UserInfo.desKey;
		ChinaPayRequestCommon renew = new ChinaPayRequestCommon();
		renew.headerJson = new JSONObject("{\"funCode\":\"499_1008\"}");
		renew.bodyJson = new JSONObject("{\"keys\":[\"ssid\"],\"data\":{},\"encrypt\":\"5\",\"messageType\":\"1\"}");
		assertEquals("{\"code\":\"1\"}", exchange(RequestArguManager.buildPayRequest(renew), renew.getEncryptType()));
		assertFalse(Arrays.equals(oldKey, UserInfo.desKey));
		RequestTrainPassenger page = new RequestTrainPassenger();
		page.currentRecord = 1;
		assertTrue(exchange(RequestArguManager.buildCommonRequest(page), 2).contains("张三"));
	}

	@Test
	public void orderTableAddedToAnEarlierDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = context.openOrCreateDatabase("hxlife.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE hx_life_maindesktop (id INTEGER PRIMARY KEY NOT NULL, name varchar, icon BLOB, state INTEGER, page NOT NULL DEFAULT 1)");
		old.setVersion(1);
		old.close();
		OrderBean order = new OrderBean();
		order.setOrderNum("B7");
		DatabaseCenter.saveOrder(context, order);
		assertEquals("B7", ((OrderBean) DatabaseCenter.loadOrders(context).get(0)).getOrderNum());
		assertTrue(DatabaseCenter.deleteOrder(context, order));
		assertTrue(DatabaseCenter.loadOrders(context).isEmpty());
	}
}
