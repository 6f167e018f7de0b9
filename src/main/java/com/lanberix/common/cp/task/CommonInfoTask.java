/*
 * Sends one common-info request in the background. After an optional progress dialog and an
 * optional login, it builds either an encrypted or a plain payload and passes it to
 * NetManager.upload with the request type and tag given to the constructor and a timeout of -1.
 */
package com.lanberix.common.cp.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.manager.RequestArguManager;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.webkit.util.Logger;

import java.util.Arrays;

public class CommonInfoTask extends AsyncTask {

	private Handler handler;
	private boolean needLogin ;
	private int requestType ;
	private String tag ;
	private Activity activity;
	/**
	 * Selects the builder in sendRequest: true uses buildCommonRequest and false uses
	 * buildPlainRequest.
	 */
	boolean encrypted ;
	public CommonInfoTask(boolean encrypted,Activity activity,Handler handler,int requestType,boolean isShowProgress,boolean needLogin,String tag) {
		this.encrypted = encrypted;
		if (isShowProgress) {
			ProgressDialogUtil.showProgress(activity, activity.getString(R.string.lanberix_string_net_request), null);
		}
		this.handler = handler;
		this.requestType = requestType;
		this.tag = tag;
		this.needLogin = needLogin ;
		this.activity = activity;
	}
	
	protected Integer sendRequest(IGetCommonInfo... iChinaPayInfo) {
		// Login runs only when needLogin is set and UserInfo.requestSeq is not 1. Its result is
		// stored there so later tasks skip the login, and a failure posts -2 to the handler.
		if (needLogin && UserInfo.requestSeq != 1) {
			UserInfo.requestSeq = BackService.login(activity);
			if (UserInfo.requestSeq != 1) {
				// 登录失败
				handler.sendEmptyMessage(-2);
				return 0;
			}
			Logger.log("登录成功");
		}

		IGetCommonInfo iChinaPayInfo1 = iChinaPayInfo[0];
		byte[] plainByte = encrypted ? RequestArguManager
				.buildCommonRequest(iChinaPayInfo1) : RequestArguManager.buildPlainRequest(iChinaPayInfo1) ;
		
		NetManager nm = NetManager.getInstance();
		nm.upload(handler, requestType, plainByte,
				tag, -1);

		return 1;
	}

	
	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		if (result == 0) {
			ProgressDialogUtil.dismissProgress();
		}

	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Arrays.copyOf retypes the varargs as IGetCommonInfo[]; an element of any other type
		// throws ArrayStoreException.
		return sendRequest(Arrays.copyOf(params, params.length, IGetCommonInfo[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

}
