/*
 * Stubs the movie-ticket replies for the web page: onResult checks callbackFun against eight names
 * and, for each, sends an empty JSON object with status "0000". The response text is ignored, and
 * a name outside the list gets no callback at all.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;

import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestTicketMovieInfoCallBack extends WebCallBack {
	/**
	 * Empty overrides, so closing and errors produce no reply and skip WebCallBack's versions.
	 */
	@Override
	public void onClose() {

	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onResult(String response) {
		// Set once so every branch below reports success.
		funCode = "0000";
		if(callbackFun.equals("resultFurtherMovie")){// 更多影片返回的结果
			 JSONObject jsonAll = new JSONObject();
			 JSONObject json = new JSONObject();
			// jsonAll stays empty in every branch, so each payload is "{}" and the page only
			// learns which name was answered.
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}else if(callbackFun.equals("resultMovieTheatre")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}else if(callbackFun.equals("resultMovieTicketAdr")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
		}
		else if(callbackFun.equals("resultMovieInfo")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}
		else if(callbackFun.equals("resultMovieStartTimeList")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}
		else if(callbackFun.equals("resultOrderCommit")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
		}
		else if(callbackFun.equals("resultPaySuccess")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}
		else if(callbackFun.equals("resultMovieTheatreAdrSelected")){
			JSONObject jsonAll = new JSONObject();
			JSONObject json = new JSONObject();
			webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());
			
		}
	}
}
