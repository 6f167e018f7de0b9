package com.lanberix.hxbank.etc.request;

import com.lanberix.common.util.JsonUtil;
import com.lanberix.plug.net.Configuration;

import org.json.JSONObject;

/**
 * ETC 支付请求: the page's sm (funCode, callbackFun) and params, posted as one JSON text to the
 * ETC gateway.
 */
public class ChinaPayRequestEtc {
	public JSONObject headerJson;
	public JSONObject bodyJson;

	public String getUrl() {
		return Configuration.getProperty("plug.net.httpURL.etc");
	}

	/**
	 * {"funCode":sm.funCode,"data":params}
	 */
	public String buildRequestJson() {
		JSONObject root = new JSONObject();
		JsonUtil.putValue(root, "funCode", JsonUtil.getString(headerJson, "funCode"));
		JsonUtil.putValue(root, "data", bodyJson);
		return root.toString();
	}
}
