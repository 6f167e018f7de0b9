/*
 * Posts one request to URL index 1 of HttpClient in the background and reports to a Handler on the
 * UI thread. The constructor shows a cancellable progress dialog at once. doRequest builds and
 * logs the XML, calls SDcardTools.endTransmission, posts the XML and parses the reply, keeping any
 * failure in exception instead of throwing. handleResult dismisses the dialog, shows a toast for
 * known failure types, and calls the handler directly with either null or a message holding the
 * parsed XML.
 */
package com.lanberix.common.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanberix.common.encrypt.sdcard.SDcardTools;
import com.lanberix.common.request.IBaseRequestInterface;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.exception.PNetException;
import com.lanberix.plug.net.http.HttpClient;
import com.lanberix.plug.net.http.PostParameter;
import com.lanberix.plug.net.http.Response;
import com.lanberix.protocol.Message;

import java.util.Arrays;

import org.json.JSONException;

public class HttpRequestSDCardTask extends AsyncTask {

	private Exception exception;
	private Activity activity;

	Handler handler;
	/**
	 * Set once handleResult runs, so a dialog cancel that arrives afterwards no longer cancels the
	 * task or notifies the handler.
	 */
	boolean finished;

	public HttpRequestSDCardTask(Activity activity, Handler handler) {
		this.handler = handler;
		this.activity = activity;
		ProgressDialogUtil.showProgress(this.activity,
				this.activity.getString(R.string.lanberix_string_net_request),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// After cancel(true), AsyncTask skips onPostExecute, so the handler
						// receives its null here instead of through handleResult.
						if (!isCancelled() && !finished) {
							HttpRequestSDCardTask.this.cancel(true);
							HttpRequestSDCardTask.this.handler
									.handleMessage(null);
						}
					}

				});
		this.finished = false;
	}

	protected String doRequest(IBaseRequestInterface... requests) {
		String responseXml = null;
		IBaseRequestInterface request = requests[0];
	
		String requestXml = request.buildRequestXml();
		
		Logger.log("requestXml=" + requestXml);

		SDcardTools.endTransmission();

		PostParameter param = new PostParameter(requestXml);

		HttpClient hc = HttpClient.getInstance();

		Response response = null;

		// Only the post and the parse sit inside the try; building the XML and endTransmission run
		// before it.
		try {
			response = hc.postToUrlIndex(param, 1);

			Logger.log("ret=" + response.asString());

			responseXml = Message.parseXmlResponse(response.asString());
		} catch (Exception e) {
			this.exception = e;
		}

		return responseXml;
	}

	
	protected void handleResult(String result) {
		super.onPostExecute(result);
		this.finished = true;
		ProgressDialogUtil.dismissProgress();
		if (this.exception != null) {

			if (this.exception instanceof JSONException) {
				ToastUtil.showResToast(this.activity,
						R.string.lanberix_string_data_error, false);
			} else if (this.exception instanceof PNetException) {
				ToastUtil.showResToast(this.activity,
						R.string.lanberix_string_net_error, false);
			}else if (this.exception instanceof InitSdcardException) {
				ToastUtil.showTextToast(this.activity,
						"初始化sdcard失败！", false);
			}

			Logger.log("exc=" + exception.getMessage());
			// Exception types not listed above show no toast, but they still reach the handler as
			// null.
			this.handler.handleMessage(null);
		} else {
			android.os.Message message = new android.os.Message();
			// what = 1 marks success, and obj holds the parsed response XML.
			message.what = 1;
			message.obj = result;
			this.handler.handleMessage(message);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doRequest(Arrays.copyOf(params, params.length, IBaseRequestInterface[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	
	@SuppressWarnings("serial")
	static class InitSdcardException extends Exception {

	}

}
