/*
 * Uploads the orders cached in the local database. Each one is posted over HTTP and deleted
 * locally only after its post and XML parse succeed.
 */
package com.lanberix.common.cp.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanberix.common.bean.OrderBean;
import com.lanberix.common.db.DatabaseCenter;
import com.lanberix.common.util.Logger;
import com.lanberix.plug.net.http.HttpClient;
import com.lanberix.plug.net.http.PostParameter;
import com.lanberix.protocol.Message;

import java.util.Arrays;
import java.util.List;

/**
 * 提交本地缓存的订单到服务器
 */
public class UpOrderTask extends AsyncTask {

	private Activity activity;

	public UpOrderTask(Activity activity) {
		this.activity = activity;
	}
	
	protected Integer uploadOrders(String... iChinaPayInfo) {
		List<OrderBean> carts = (List<OrderBean>) DatabaseCenter.loadOrders(activity);
		for (OrderBean orderBean : carts) {
			// Every order is sent with the same fixed code "FP99999" to URL index 1.
			PostParameter arg = new PostParameter(orderBean.buildRequest("FP99999"));
			HttpClient client = HttpClient.getInstance();
			try {
				Logger.log("上送结果" + Message.parseXmlResponse(client.postToUrlIndex(arg, 1).asString()));
				DatabaseCenter.deleteOrder(activity, orderBean);
			} catch (Exception e) {
				// The first failure stops the loop, leaving that order and all later ones stored
				// for another run; the result is null either way.
				return null;
			}
			
		}
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		
		return uploadOrders(Arrays.copyOf(params, params.length, String[].class));
	}

}
