/*
 * Runs one payment request off the UI thread: an optional progress dialog, a login when required,
 * a payload from buildPayRequest, then NetManager.upload with the request's own encrypt type,
 * callback name and message type.
 */
package com.lanberix.common.cp.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.manager.RequestArguManager;
import com.lanberix.common.cp.request.IChinaPayInfo;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.webkit.util.Logger;

import java.util.Arrays;

public class ChinaPayTask extends AsyncTask {

	private Handler handler;
	private boolean needLogin ;
	private Activity activity;
	public ChinaPayTask(Activity activity,Handler handler,boolean isShowProgress,boolean needLogin) {
		if (isShowProgress) {
			ProgressDialogUtil.showProgress(activity, activity.getString(R.string.lanberix_string_net_request), null);
		}
		this.handler = handler;
		this.needLogin = needLogin ;
		this.activity = activity;
	}
	
	protected Integer sendInfo(IChinaPayInfo... iChinaPayInfo) {
		// UserInfo.requestSeq is shared static state in which 1 means logged in. Otherwise a login
		// runs and its code replaces the value, and a failure is posted to the handler as -2.
		if (needLogin && UserInfo.requestSeq != 1) {
			UserInfo.requestSeq = BackService.login(activity);
			if (UserInfo.requestSeq != 1) {
				// 登录失败
				handler.sendEmptyMessage(-2);
				return 0;
			}
			Logger.log("登录成功");
		}

		IChinaPayInfo iChinaPayInfo1 = iChinaPayInfo[0];
		byte[] plainByte = RequestArguManager
				.buildPayRequest(iChinaPayInfo1);
		// A null payload ends with 0 and no handler message, so the only effect is that the dialog
		// is closed.
		if (plainByte == null) {
			Logger.log("ChinaPayTask content null");
			return 0;
		}
		NetManager nm = NetManager.getInstance();
		nm.upload(handler, iChinaPayInfo1.getEncryptType(), plainByte,
				iChinaPayInfo1.getCallbackFun(), iChinaPayInfo1.getMessageType());

		return 1;
	}

	
	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		// Only a 0 result dismisses the dialog here; on 1 the dialog stays up after the upload is
		// handed off.
		if (result == 0) {
			ProgressDialogUtil.dismissProgress();
		}

	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return sendInfo(Arrays.copyOf(params, params.length, IChinaPayInfo[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}



}
