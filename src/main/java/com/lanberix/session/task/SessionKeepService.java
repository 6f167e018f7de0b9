/*
 * Runs one session check on a background worker. onHandleIntent calls keepSession, which goes on
 * only when SessionKeep reports a login, posts a check request through checkSession and acts on
 * the result code. A valid session keeps the user online and a rejected one starts login again. A
 * failed request is retried with growing sleeps before it is treated like a rejection. The retry
 * count is a static field, so every start of the service in the process shares it.
 */
package com.lanberix.session.task;

import android.app.IntentService;
import android.content.Intent;

import cn.net.dradatro.contentpublish.net.HTTPManager;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.util.Logger;

import org.json.JSONObject;

public class SessionKeepService extends IntentService {
	private static final int SESSION_CODE_EXCEPTION = -1;
	private static final int SESSION_CODE_OK = 0;
	private static final int SESSION_CODE_FAIL = 1;
	/**
	 * Counts consecutive exception results across service starts. It goes back to 0 when a check
	 * succeeds or when the limit of 4 is reached.
	 */
	private static int SESSION_EXCEPTION_STEP = 0;

	public SessionKeepService() {
		super(SessionKeepService.class.getSimpleName());
	}

	/**
	 * Sends the check request built from UserInfo fields to AppCommon.channelId with cookies. It
	 * returns OK only when resCode is "0" and message.status is "1", returns FAIL for any other
	 * reply, and returns EXCEPTION for any thrown error.
	 */
	private int checkSession() {
		int result = SESSION_CODE_OK;
		
		JSONObject reqJSON = new JSONObject();
		JsonUtil.putValue(reqJSON, "messageID", "RYT.CHECK");
		JsonUtil.putValue(reqJSON, "id", UserInfo.customerId);
		JsonUtil.putValue(reqJSON, "devId", UserInfo.deviceToken);
		JsonUtil.putValue(reqJSON, "key", UserInfo.macAddress);
		JsonUtil.putValue(reqJSON, "timestamp", UserInfo.sessionId);

		try {
			Logger.log("checksession=" + reqJSON.toString());
			byte[] bytes = HTTPManager.getInstance().postWithCookie(
					AppCommon.channelId,
					reqJSON.toString().getBytes("utf-8"));
			String data = new String(bytes, "utf-8");
			JSONObject jsonRoot = JsonUtil.parseObject(data);
			Logger.log("check session result=" + jsonRoot.toString());
			String resCode = JsonUtil.getString(jsonRoot, "resCode");
			if (resCode.equals("0")
					&& JsonUtil.getString(
							JsonUtil.getJsonObject(jsonRoot, "message"),
							"status").equals("1")) {
				result = SESSION_CODE_OK;
			} else {
				result = SESSION_CODE_FAIL;
			}
		} catch (Exception e) {
			Logger.log(getClass().getName() + " e=" + e.toString());
			result = SESSION_CODE_EXCEPTION;
		}

		return result;
	}

	private void keepSession() {
		try {

			boolean isLogin = SessionKeep.checkLogin();

			if (isLogin) {

				// Exception results recurse after sleeps of 1, 2, 3 and 4 seconds as the counter
				// rises. A fifth exception in a row finds the counter at 4, resets it and takes
				// the relogin path, about 10 seconds after the first exception.
				int result = checkSession();

				switch (result) {
				case SESSION_CODE_EXCEPTION:
					if (SESSION_EXCEPTION_STEP == 4) {
						SESSION_EXCEPTION_STEP = 0;
						Logger.log("session已经失效，请重新登录！");
						ToastUtil.showTextToast(this, "连接超时，请重新登录！",true);
						UserInfo.requestSeq = 0;
						SessionKeep.getUserInfo().userLogin(this);
					} else {
						SESSION_EXCEPTION_STEP++;
						Thread.sleep(SESSION_EXCEPTION_STEP * 1000);
						Logger.log("SESSION_EXCEPTION_STEP="
								+ SESSION_EXCEPTION_STEP);
						keepSession();
					}

					break;
				case SESSION_CODE_OK:
					SESSION_EXCEPTION_STEP = 0;
					SessionKeep.getUserInfo().keepOnline();
					break;
				case SESSION_CODE_FAIL:
					Logger.log("session已经失效，请重新登录！");
					ToastUtil.showTextToast(this, "连接超时，请重新登录！",true);
					UserInfo.requestSeq = 0;
					SessionKeep.getUserInfo().userLogin(this);

					break;
				default:
					break;

				}

				// Each recursion level reaches this call, and the service stops itself whether or
				// not a login was found.
				stopSelf();

			} else {
				stopSelf();
			}
		} catch (Exception e) {
			Logger.log(getClass().getName() + " e=" + e.toString());
		}
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		Logger.log("SessionKeepService.onHandleIntent.start");
		keepSession();
	}

}
