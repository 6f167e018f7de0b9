/*
 * Posts one request's XML with cookies to Configuration.getXmlUrl through HTTPManager in the
 * background, then passes the parsed reply to an ICallBackInterface on the UI thread. The
 * constructor shows a cancellable progress dialog right away. Cancelling that dialog before the
 * result arrives cancels the task and calls onClose. Failures are kept in exception during
 * doRequest and turned into toasts in handleResult.
 */
package com.lanberix.common.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.net.dradatro.contentpublish.net.HTTPManager;

import com.lanberix.common.callback.ICallBackInterface;
import com.lanberix.common.request.IBaseRequestInterface;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.Configuration;
import com.lanberix.plug.net.exception.PNetException;
import com.lanberix.protocol.Message;

import java.util.Arrays;

import org.json.JSONException;

public class HttpRequestTask extends AsyncTask {

	private ICallBackInterface callback;
	private Exception exception;
	private Activity activity;

	boolean finished;

	public HttpRequestTask(Activity activity, ICallBackInterface callback) {
		this.callback = callback;
		this.activity = activity;
		ProgressDialogUtil.showProgress(this.activity,
				this.activity.getString(R.string.lanberix_string_net_request),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// finished stops onClose after a result has been handled, and isCancelled
						// stops it from firing a second time after the task is already cancelled.
						if (!isCancelled() && !finished) {
							HttpRequestTask.this.cancel(true);
							callback.onClose();
						}
					}

				});
		this.finished = false;
	}

	protected String doRequest(IBaseRequestInterface... requests) {
		String responseXml = null;
		// Only the first request is sent. An empty array fails here, outside the try.
		IBaseRequestInterface request = requests[0];

		String requestXml = request.buildRequestXml();

		Logger.log("requestXml=" + requestXml);

		try {
			// getBytes and new String both use the platform default charset, for the request and
			// for the response.
			byte[] data = HTTPManager.getInstance().postWithCookie(Configuration.getXmlUrl(),
					requestXml.getBytes());
			String responseData = new String(data);

			responseXml = Message.parseXmlResponse(responseData);

		} catch (Exception e) {
			this.exception = e;
		}

		return responseXml;
	}

	protected void handleResult(String result) {
		ProgressDialogUtil.dismissProgress();
		this.finished = true;
		// onResult runs here, on the UI thread, after the progress dialog is dismissed. On failure
		// the callback gets nothing.
		if (exception == null) {
			callback.onResult(result);
		}
		// Only these two exception types produce a toast; any other failure shows nothing at all.
		if (this.exception instanceof JSONException) {
			ToastUtil.showResToast(this.activity,
					R.string.lanberix_string_data_error, false);
		} else if (this.exception instanceof PNetException) {
			ToastUtil.showResToast(this.activity,
					R.string.lanberix_string_net_error, false);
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

}
