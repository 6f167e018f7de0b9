/*
 * Builds one fixed request and sends it through HttpRequestSDCardTask. doInBackground turns the
 * task's arguments into strings and calls buildRequest. The built request comes back on the UI
 * thread in onPostExecute, which hands it to executeRequest to start the HTTP task with this
 * object's activity and handler.
 */
package com.lanberix.common.encrypt.sdcard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.lanberix.common.request.BaseRequestCommon;
import com.lanberix.common.request.IBaseRequestInterface;
import com.lanberix.common.task.HttpRequestSDCardTask;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.plug.net.socket.NetManager;

import java.util.Arrays;

import org.json.JSONObject;

public class TestSdcardAsyncTask extends AsyncTask {
	
	private Handler handler;
	private Activity activity;

	/**
	 * Ignores its arguments. The header always carries funCode FP03009 and version 1.0, and the
	 * body holds a data object with userName and pwd fields plus encrypt set to P.
	 */
	protected IBaseRequestInterface buildRequest(String... ibris) {

		BaseRequestCommon request = new BaseRequestCommon();
		JSONObject header = new JSONObject();
		JsonUtil.putValue(header, "funCode", "FP03009");
		JsonUtil.putValue(header, "version", "1.0");
		JSONObject data = new JSONObject();
		JsonUtil.putValue(data, "userName", JsonUtil.newContentJson("张三"));
		JsonUtil.putValue(data, "pwd",
				JsonUtil.newEncryptedMessage("123456", "3"));
		JSONObject body = new JSONObject();
		JsonUtil.putValue(body, "data", data);
		JsonUtil.putValue(body, "encrypt", "P");

		request.header = header;
		request.body = body;
		return request;
	}
	
	   protected void executeRequest(IBaseRequestInterface result) {
	        super.onPostExecute(result);

	        // executeOnExecutor exists only from API level 11, so older devices fall back to
	        // execute().
	        if (Build.VERSION.SDK_INT >= 11) {
	            new HttpRequestSDCardTask(activity, handler)
	                    .executeOnExecutor(NetManager.executor, result);
	        } else {
	            new HttpRequestSDCardTask(activity, handler).execute(result);
	        }
	    }
	   

	    @Override
	    protected Object doInBackground(Object... params) {
	        return buildRequest(Arrays.copyOf(params, params.length, String[].class));
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	        executeRequest((IBaseRequestInterface) result);
	    }

}
