/*
 * Holds the common fields of a JSON reply: message id and result code at the top level, and the
 * result message under head.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.service.ContentResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractContentResponse implements ContentResponse {
	protected String messageId;
	protected String resCode;
	protected String resMsg;

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * A missing key throws JSONException partway through, and any fields set before the failure
	 * keep their new values.
	 */
	public void parse(JSONObject jObject) throws JSONException {
		setMessageId(jObject.getString("messageID"));
		setResCode(jObject.getString("resCode"));
		setResMsg(jObject.getJSONObject("head").getString("resMsg"));
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public void setResMsg(String string) {
		resMsg = string;
	}

}
