/*
 * Holds a request's header and body JSON and renders them to XML through Message.buildRequestXml.
 */
package com.lanberix.common.request;

import com.lanberix.protocol.Message;

import org.json.JSONObject;

public class BaseRequestCommon implements IBaseRequestInterface {
	public JSONObject header = null;
	public JSONObject body = null;

	@Override
	public String buildRequestXml() {
		return Message.buildRequestXml(header, body);
	}

}
