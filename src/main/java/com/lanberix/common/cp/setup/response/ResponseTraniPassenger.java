/*
 * Holds one frequent-passenger record from a server response, with id and status as ints and the
 * rest as strings. The JSONObject constructor reads all eight fields through JsonUtil, while
 * toJson writes back only id, idNo, idType, name, passengerType and telephone. ssid and status are
 * kept in memory but are neither serialized nor exposed by a getter.
 */
package com.lanberix.common.cp.setup.response;

import com.lanberix.common.util.JsonUtil;

import org.json.JSONObject;

public class ResponseTraniPassenger {
	private int id;// 常用乘客id
	private String idNo;// 证件号
	private String idType;// 证件类型
	private int status;// 常用联系人标记
	private String name;// 联系人
	private String passengerType;// 乘客类型
	private String ssid;// 用户ID
	private String telephone;// 手机
	

	public ResponseTraniPassenger() {

	}

	public ResponseTraniPassenger(JSONObject object) {
		// id and status are read with JsonUtil.getInt and the others with getString, each under
		// the key of the same name.
		setId(JsonUtil.getInt(object, "id"));
		setIdNo(JsonUtil.getString(object, "idNo"));
		setIdType(JsonUtil.getString(object, "idType"));
		setName(JsonUtil.getString(object, "name"));
		setPassengerType(JsonUtil.getString(object, "passengerType"));
		setSsid(JsonUtil.getString(object, "ssid"));
		setStatus(JsonUtil.getInt(object, "status"));
		setTelephone(JsonUtil.getString(object, "telephone"));
	}

	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		JsonUtil.putValue(jsonObject, "id", getId());
		JsonUtil.putValue(jsonObject, "idNo", getIdNo());
		JsonUtil.putValue(jsonObject, "idType", getIdType());
		JsonUtil.putValue(jsonObject, "name", getName());
		// The field is read directly rather than through a getter, since the class declares no
		// getPassengerType.
		JsonUtil.putValue(jsonObject, "passengerType", passengerType);
		JsonUtil.putValue(jsonObject, "telephone", getTelephone());
		return jsonObject.toString();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getId() {
		return id;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdType() {
		return idType;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public String getName() {
		return name;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

}
