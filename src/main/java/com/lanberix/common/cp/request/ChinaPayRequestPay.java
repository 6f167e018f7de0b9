/*
 * Builds the parameter strings of a payment request from paramRoot's keys, data and messageType,
 * taking funCode from smRoot. Keys that name card, password, session and similar fields are read
 * by reflection from this object's public fields, which the caller must set first; other keys come
 * from paramRoot's data. Type "2" sends one JSON array string, type "0" sends one string per key.
 */
package com.lanberix.common.cp.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.webkit.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 支付请求参数配置<br>
 * smroot根参数<br>
 * param bodyJson参数<br>
 */
public class ChinaPayRequestPay implements IGetInfo {

	public JSONObject smRoot = null;
	public JSONObject paramRoot = null;

	public String ssid;
	// 卡类型
	public String cardType;
	// 银行卡号
	public String card;
	// 有效期
	public String periodOfValidity = "";
	// cvn2
	public String cvn2 = "";
	// 手机号
	public String mobile;
	// 密码
	public String password;
	// MAC码(验证类型)
	public String messageAuthCode;
	
	private boolean isSensitiveField(String name){
		String[] names={"ssid","imei","imsi","card","cardType","password","cvn2","periodOfValidity","mobile","messageAuthCode"};
		for(String str:names){
			if(str.equals(name)){
				return true;
			}
		}
		return false;
	}
	
	private String getFieldValue(String fieldName){
		String str="";
		try {
			// getClass() is the runtime class, so public fields of a subclass are found too; a
			// missing field is logged and leaves the result as "", while an unset field gives
			// null.
			Field field=getClass().getField(fieldName);
			str=(String)field.get(this);
		} catch (Exception e) {
			Logger.log("ChinaPayRequestPay add field value error");
		} 
		return str;
	}

	/**
	 * password为空时传,,cvn2,periodOfValidity,messageAuthCode,，否则只传messageAuthCode
	 * 
	 * @return
	 */
	private String fillMac() {
		// Example: with password empty, cvn2 "123", periodOfValidity "1225" and messageAuthCode
		// "m", this returns ",,123,1225,m,".
		if (CommonUtil.isEmpty(password)) {
			return "," + "," + cvn2 + "," + periodOfValidity + "," + messageAuthCode+",";
		} else {
			return messageAuthCode;
		}
	}

	@Override
	public String[] getParams() {
		// Built after the task's login: the session id is the one of this connection.
		ssid = UserInfo.ssid;
		String[] localParams = null;
		JSONArray keys = JsonUtil.getJsonArray(paramRoot, "keys");
		JSONObject data = JsonUtil.getJsonObject(paramRoot, "data");
		String messageType = JsonUtil.getString(paramRoot, "messageType");

		// Values go into the array in key order; only the values are sent, not the key names.
		if (messageType.equals("2")) {// 2. json类型，即json文本格式
			localParams = new String[1];

			JSONArray values = new JSONArray();
			for (int i = 0; i < keys.length(); i++) {
				String key = JsonUtil.getStringAt(keys, i);
				if (key.equals("messageAuthCode")) {
					String temp=fillMac();
					values.put(temp);
				} else {
					if(isSensitiveField(key)){
						values.put(getFieldValue(key));
					}else{
						values.put(JsonUtil.getString(data, key));
					}
				}
			}
			localParams[0] = values.toString();
			Logger.log("支付参数：" + values.length());
		} else if (messageType.equals("0")) { // 0. 普通类型，即键和值的真实内容
			// In this type messageAuthCode is read as the raw field; fillMac is used only for type
			// "2".
			localParams = new String[keys.length()];
			for (int i = 0; i < keys.length(); i++) {
				String key = JsonUtil.getStringAt(keys, i);
				if(isSensitiveField(key)){
					localParams[i] = getFieldValue(key);
				}else{
					localParams[i] = JsonUtil.getString(data, key);
				}
			}
		} else {
			Logger.log("messageType 参数丢失");
			// An unknown type gives an empty array rather than null.
			localParams = new String[0];
		}
		return localParams;
	}

	@Override
	public String getFunCode() {
		return JsonUtil.getString(smRoot, "funCode");
	}

	public int getMessageType() {
		String mType = JsonUtil.getString(paramRoot, "messageType");
		int messageType = 0;
		try {
			messageType = Integer.valueOf(mType);
		} catch (Exception e) {

		}
		return messageType;
	}

}
