package com.lanberix.hxbank.etc.task;
// SKELETON (issue 9): replaced by the real class in issue 9.

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanberix.hxbank.etc.request.ChinaPayRequestEtc;

public class ChinaPayEtcTask extends AsyncTask<ChinaPayRequestEtc, Void, String> {
	public ChinaPayEtcTask(Activity activity, Handler handler, int what, String callbackFun, boolean showProgress) {
	}

	@Override
	protected String doInBackground(ChinaPayRequestEtc... params) {
		throw new UnsupportedOperationException("issue 9");
	}
}
