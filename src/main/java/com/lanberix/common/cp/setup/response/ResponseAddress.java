/*
 * Holds one delivery address (id, contact person, contact phone, detailed address and postcode) as
 * plain strings. It is filled from a JSONObject by key and written back out as a JSON string under
 * the same five keys, so a value read by the constructor round-trips through toJson.
 */
package com.lanberix.common.cp.setup.response;

import com.lanberix.common.util.JsonUtil;

import org.json.JSONObject;

public class ResponseAddress {
	private String id ;//id
	private String connector ;//联系人
	private String connectorPhone ;//联系人电话
	private String direction ;//配送详细地址
	private String postcode ;//邮编

	public ResponseAddress(){
		
	}
	/**
	 *  构造位置信息
	 * @param object
	 */
	public ResponseAddress(JSONObject object){
		setId(JsonUtil.getString(object, "id"));
		setConnector(JsonUtil.getString(object, "connector"));
		setConnectorPhone(JsonUtil.getString(object, "connectorPhone"));
		setDirection(JsonUtil.getString(object, "direction"));
		setPostcode(JsonUtil.getString(object, "postcode"));
	}
	
	/**
	 * 转换为Json字符串
	 */
	public String toJson(){
		JSONObject jsonObject = new JSONObject();
		JsonUtil.putValue(jsonObject, "id", getId());
		JsonUtil.putValue(jsonObject, "connector", getConnector());
		JsonUtil.putValue(jsonObject, "connectorPhone", getConnectorPhone());
		JsonUtil.putValue(jsonObject, "direction", getDirection());
		JsonUtil.putValue(jsonObject, "postcode", getPostcode());
		return jsonObject.toString();
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setConnector(String connector) {
		this.connector = connector;
	}
	public String getConnector() {
		return connector;
	}
	public void setConnectorPhone(String connectorPhone) {
		this.connectorPhone = connectorPhone;
	}
	public String getConnectorPhone() {
		return connectorPhone;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getDirection() {
		return direction;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getPostcode() {
		return postcode;
	}
	
	
}
