/*
 * Sends a header-only request. BaseHeaderRequestInfo turns the first string argument into payload
 * bytes, which are uploaded with the constructor's request type and tag, with no login or progress
 * dialog.
 */
package com.lanberix.common.cp.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.lanberix.common.cp.request.BaseHeaderRequestInfo;
import com.lanberix.plug.net.socket.NetManager;

import java.util.Arrays;

/**
 * 请求纯Head头
 */
public class OnlyHeadArgTask extends AsyncTask {
	private Handler handler;
	private int requestType;
	private String tag;

	public OnlyHeadArgTask(Handler handler,int requestType,String tag) {
		this.handler = handler;
		this.requestType = requestType;
		this.tag = tag;
	}

	protected Integer sendRequest(String... iChinaPayInfo) {
		BaseHeaderRequestInfo requestInfo = new BaseHeaderRequestInfo();

		byte[] plainByte = requestInfo.toPayloadBytes(iChinaPayInfo[0]);

		NetManager nm = NetManager.getInstance();
		nm.upload(handler, requestType, plainByte, tag, -1);

		// The return value is always 0, and no onPostExecute is overridden, so nothing reacts to
		// it.
		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendRequest(Arrays.copyOf(params, params.length, String[].class));
	}

}
