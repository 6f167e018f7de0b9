/*
 * Posts one request to URL index 0 of HttpClient and delivers the parsed reply to an
 * ICallBackInterface. It uses a WebViewKit both for the progress dialog and for toasts. Unlike the
 * other request tasks, it shows the dialog in onPreExecute, when the task is executed, not when it
 * is constructed. Any failure is wrapped as a PNetException, so handleResult has two outcomes: a
 * network-error toast with onError(null), or onResult with the parsed XML.
 */
package com.lanberix.common.task;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lanberix.common.callback.ICallBackInterface;
import com.lanberix.common.request.IBaseRequestInterface;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.exception.PNetException;
import com.lanberix.plug.net.http.HttpClient;
import com.lanberix.plug.net.http.PostParameter;
import com.lanberix.plug.net.http.Response;
import com.lanberix.protocol.Message;
import com.lanberix.webkit.WebViewKit;
import com.lanberix.webkit.util.Logger;

import java.util.Arrays;

public class WebViewHttpRequestTask extends AsyncTask {

	private WebViewKit webView;
	/**
	 * doRequest wraps every other exception type in a PNetException, so handleResult needs only a
	 * null check.
	 */
	private PNetException exception;

	boolean finished;

	ICallBackInterface callback;

	public WebViewHttpRequestTask(WebViewKit webView, ICallBackInterface callback) {
		this.callback = callback;
		this.webView = webView;
	}

	protected String doRequest(IBaseRequestInterface... ibris) {
		String responseXml = null;
		IBaseRequestInterface request = ibris[0];

		String requestXml = request.buildRequestXml();

		Logger.log("requestXML:"+requestXml);
		
		PostParameter param = new PostParameter(requestXml);

		HttpClient hc = HttpClient.getInstance();

		Response ret = null;

		try {
			ret = hc.postToUrlIndex(param, 0);
			
			// The raw reply is logged before parsing, so a parse failure still leaves the server's
			// text in the log.
			responseXml = ret.asString();
			Logger.log("responseXML:"+responseXml);

			responseXml = Message.parseXmlResponse(responseXml);

		} catch(Exception e) {
			Logger.log("response exception:"+e.getMessage());
			exception = e instanceof PNetException ? (PNetException) e : new PNetException(e.toString(), e);
		}

		

		return responseXml;
	}

	public void showToast(int resid) {
		ToastUtil.showResToast(this.webView,
				resid, false);
	}
	
	protected void handleResult(String result) {
		super.onPostExecute(result);
		this.finished = true;
		ProgressDialogUtil.dismissProgress();
		if (this.exception != null) {

			showToast(R.string.lanberix_string_net_error);
			
			callback.onError(null);

		} else {
			callback.onResult(result);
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

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ProgressDialogUtil.showProgress(this.webView,
				this.webView.getString(R.string.lanberix_string_net_request),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (!isCancelled() && !finished) {
							WebViewHttpRequestTask.this.cancel(true);
							callback.onClose();
						}
					}

				});
		// Cleared before the background work starts. handleResult sets it, and after that, dialog
		// cancels are ignored.
		this.finished = false;
	}

}
