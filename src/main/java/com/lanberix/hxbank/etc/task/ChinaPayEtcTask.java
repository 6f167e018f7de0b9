package com.lanberix.hxbank.etc.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.net.dradatro.contentpublish.net.HTTPManager;

import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxbank.etc.request.ChinaPayRequestEtc;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.util.Logger;

/**
 * Posts an ETC request and hands the reply text to the handler: message what, obj = the reply,
 * data "callbackName" = the page's function that receives it.
 */
public class ChinaPayEtcTask extends AsyncTask<ChinaPayRequestEtc, Void, String> {

	private Activity activity;
	private Handler handler;
	private int what;
	private String callbackFun;

	public ChinaPayEtcTask(Activity activity, Handler handler, int what, String callbackFun, boolean showProgress) {
		if (showProgress) {
			ProgressDialogUtil.showProgress(activity, activity.getString(R.string.lanberix_string_net_request), null);
		}
		this.activity = activity;
		this.handler = handler;
		this.what = what;
		this.callbackFun = callbackFun;
	}

	@Override
	protected String doInBackground(ChinaPayRequestEtc... params) {
		ChinaPayRequestEtc request = params[0];
		String requestJson = request.buildRequestJson();
		Logger.log("etc request=" + requestJson);
		try {
			return new String(HTTPManager.getInstance().postWithCookie(request.getUrl(), requestJson.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			Logger.log("etc request failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A failed post reaches the page as nothing; the user sees the network error instead.
		if (result == null) {
			ProgressDialogUtil.dismissProgress();
			ToastUtil.showResToast(activity, R.string.lanberix_string_net_error, false);
			return;
		}
		Message msg = handler.obtainMessage(what, result);
		msg.getData().putString("callbackName", callbackFun);
		handler.sendMessage(msg);
	}
}
