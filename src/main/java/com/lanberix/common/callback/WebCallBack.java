/*
 * Forwards events to page JavaScript through webView, which must be set first: results carry
 * funCode, errors carry the fixed code "9999", and close re-initialises callbacks.
 */
package com.lanberix.common.callback;

import com.lanberix.webkit.WebViewKit;

/**
 * web回掉，结果和错误通过WebViewKit传回页面的js回掉函数
 */
public class WebCallBack implements ICallBackInterface {

	public WebViewKit webView;
	public String callbackFun;
	public String funCode;

	@Override
	public void onClose() {
		webView.callBackInit();
	}

	@Override
	public void onResult(String arg) {
		webView.callJsWithParams(callbackFun, funCode, arg);
	}

	@Override
	public void onError(String arg) {
		webView.callJsWithParams(callbackFun, "9999", arg);
	}
}
