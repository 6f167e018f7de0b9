/*
 * Timer job that checks the session with the server and reports the outcome to a Handler. It sends
 * what -7 for a valid session, and what -8 with a text for a rejected or repeatedly failing one.
 * When no login is found it stops the timer manager and logs out instead. The retry counter is
 * static, so all task instances share it.
 */
package com.lanberix.session.task;

import android.os.Handler;
import android.os.Message;

import cn.net.dradatro.contentpublish.net.HTTPManager;
import cn.net.dradatro.contentpublish.util.AppCommon;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.util.Logger;

import java.util.TimerTask;

import org.json.JSONObject;

class SessionKeepTimeOutTask extends TimerTask {
	private static int retryStep = 0;
	private Handler handler;
	private String errorMessage = "";
	
	public SessionKeepTimeOutTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Builds the same request as the service's check. It also stores head.resMsg in errorMessage
	 * before the status test, so a rejection can carry the server's own text.
	 */
	private int checkSession() {
		int result = -1;
		
		JSONObject reqJSON = new JSONObject();
		JsonUtil.putValue(reqJSON, "messageID", "RYT.CHECK");
		JsonUtil.putValue(reqJSON, "id", UserInfo.customerId);
		JsonUtil.putValue(reqJSON, "devId", UserInfo.deviceToken);
		JsonUtil.putValue(reqJSON, "key", UserInfo.macAddress);
		JsonUtil.putValue(reqJSON, "timestamp", UserInfo.sessionId);

		try {
			Logger.log("checksession=" + reqJSON.toString());
			byte[] bytes = HTTPManager.getSharedInstance().postWithCookie(
					AppCommon.channelId,
					reqJSON.toString().getBytes("utf-8"));
			String data = new String(bytes, "utf-8");
			JSONObject jsonRoot = JsonUtil.parseObject(data);
			Logger.log("check session result=" + jsonRoot.toString());
			String resCode = JsonUtil.getString(jsonRoot, "resCode");
			JSONObject retMsgObject = JsonUtil.getJsonObject(jsonRoot,"head");
			errorMessage = JsonUtil.getString(retMsgObject,"resMsg");
			
			if (resCode.equals("0")
					&& JsonUtil.getString(
							JsonUtil.getJsonObject(jsonRoot, "message"),
							"status").equals("1")) {
				result = 0;
			} else {
				result = 1;
			}
		} catch (Exception e) {
			Logger.log(getClass().getName() + " e=" + e.toString());
			result = -1;
		}

		return result;
	}

	@Override
	public void run() {
		try {

			boolean isLogin = SessionKeep.checkLogin();

			if (isLogin) {
				
				Message message = handler.obtainMessage();

				int result = checkSession();

				// Exceptions are retried by calling run again after 1 to 4 seconds. This blocks
				// the timer thread, and because schedule uses fixed delay, later ticks wait until
				// the retries end.
				switch (result) {
				case -1:
					if (retryStep == 4) {
						retryStep = 0;
						message.what = -8;
						message.obj = "很抱歉，会话超时，请重新登录！";
						handler.sendMessage(message);
					} else {
						retryStep++;
						Thread.sleep(retryStep * 1000);
						Logger.log("SESSION_EXCEPTION_STEP="
								+ retryStep);
						run();
					}

					break;
				case 0:
					retryStep = 0;
					errorMessage = "";
					handler.sendEmptyMessage(-7);
					break;
				case 1:
					retryStep = 0;
					// When the server text is empty, the built-in timeout message is used instead.
					errorMessage = errorMessage.equals("") ? "很抱歉，会话超时，请重新登录！" : errorMessage;
					message.what = -8;				
					message.obj = errorMessage;
					handler.sendMessage(message);
					break;
				default:
					break;

				}

			} else {
				// Stopping the manager cancels the timer that runs this task, so no checks follow
				// the logout.
				retryStep = 0;
				SessionKeepTimeOutManager.stopKeepSessionManager();
				SessionKeep.getUserInfo().logout();
				SessionKeep.logout();
			}
		} catch (Exception e) {
			Logger.log(getClass().getName() + " e=" + e.toString());
		}
	}

}
