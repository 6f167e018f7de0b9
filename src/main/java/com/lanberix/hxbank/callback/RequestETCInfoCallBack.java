/*
 * Returns placeholder ETC replies to the web page: onResult chooses by callbackFun and reports
 * status "0000" for any name it answers. The charge-detail query echoes the incoming response
 * text, while the pay-commit and pay-success names get an empty JSON object.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;

import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestETCInfoCallBack extends WebCallBack {
    @Override
    public void onClose() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResult(String response) {
        funCode = "0000";
        if(callbackFun.equals("requestChargeDetail")){//查询充值记录
            JSONObject jsonAll = new JSONObject();
            JSONObject json = new JSONObject();
            // Passes the response through untouched, so the page sees exactly what onResult was
            // given.
            webView.callJsWithParams(callbackFun, funCode, response);	
			
		}else if (callbackFun.equals("requestPayCommit")) {
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			// jsonAll is never filled, so the payload is "{}".
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}else if(callbackFun.equals("requestChargeDetail")){//查询充值记录
            JSONObject jsonAll = new JSONObject();
            JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
		}else if(callbackFun.equals("requestPaySuccess")){
            JSONObject jsonAll = new JSONObject();
            JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
		}
    }
}
