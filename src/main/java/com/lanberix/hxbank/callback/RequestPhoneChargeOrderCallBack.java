/*
 * Fakes phone top-up order replies for the web page. For the submit and password-confirm names,
 * onResult parses the incoming response as JSON and echoes its orderPhone and orderAmount inside
 * an order record. Any other name gets {"result":"success"}, and every reply carries status
 * "0000".
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;
import com.lanberix.common.util.JsonUtil;

import java.util.Date;

import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestPhoneChargeOrderCallBack extends WebCallBack {
	@Override
	public void onClose() {

	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onResult(String response) {
		funCode = "0000";
		if (callbackFun.equals("doSubmitOrder")) {
			JSONObject req = JsonUtil.parseObject(response);
			JSONObject json = new JSONObject();
			// The order id is the phone string plus "001", e.g. "123" becomes "123001".
			JsonUtil.putValue(json, "orderId", JsonUtil.getString(req, "orderPhone")+"001");
			JsonUtil.putValue(json, "productName", "手机充值");
			JsonUtil.putValue(json, "merchantName", "中国移动");
			// Stores the current time in epoch milliseconds, not a formatted date.
			JsonUtil.putValue(json, "orderDate", new Date().getTime());
			JsonUtil.putValue(json, "orderPhone", JsonUtil.getString(req, "orderPhone"));
			JsonUtil.putValue(json, "orderAmount", JsonUtil.getString(req, "orderAmount"));
			webView.callJsWithParams(callbackFun, funCode, json.toString());
		} else if(callbackFun.equals("doConfirmPsw")){
			JSONObject req = JsonUtil.parseObject(response);
			JSONObject json = new JSONObject();
			JsonUtil.putValue(json, "orderId", JsonUtil.getString(req, "orderPhone")+"001");
			JsonUtil.putValue(json, "productName", "手机充值");
			JsonUtil.putValue(json, "merchantName", "中国移动");
			JsonUtil.putValue(json, "orderDate", new Date().getTime());
			JsonUtil.putValue(json, "orderPhone", JsonUtil.getString(req, "orderPhone"));
			JsonUtil.putValue(json, "orderAmount", JsonUtil.getString(req, "orderAmount"));
			webView.callJsWithParams(callbackFun, funCode, json.toString());
		} else{
			JSONObject json = new JSONObject();
            
			JsonUtil.putValue(json, "result", "success");
			webView.callJsWithParams(callbackFun, funCode, json.toString());
		}
		
	}
}
