package com.lanberix.common.ui.setup;

import android.os.AsyncTask;

import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.hxlife.R;

/*异步加载数据*/
class TrainCityListActivity$GetData extends AsyncTask<String, Integer, Integer> {

    final TrainCityListActivity activity;

    TrainCityListActivity$GetData(TrainCityListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown on the UI thread before the background delay starts.
        ProgressDialogUtil.showProgress(activity.activity,
                activity.activity.getString(R.string.lanberix_string_net_request), null);
    }

    @Override
    protected Integer doInBackground(String... arg0) {
    	// Waits one second without doing any work; the result is always null.
    	int nMilliseconds = 1000;
        try {
            Thread.sleep(nMilliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // onPostExecute runs on the UI thread, so loadCityList can set adapters on the views here.
        onLoadFinished(result);
    }

    protected void onLoadFinished(final Integer result) {
        super.onPostExecute(result);
        activity.loadCityList();
        // Dismissed only after the lists are filled.
        ProgressDialogUtil.dismissProgress();
    }
}
