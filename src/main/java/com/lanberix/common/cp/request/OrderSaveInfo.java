/*
 * Converts the page's order JSON into an OrderBean. Each field is read from bodyJson's data
 * object, where each entry is itself a JSON object whose content JsonUtil.getContent extracts.
 * isCard is required: when it is empty the whole bean is discarded and null is returned, so
 * callers must check for null.
 */
package com.lanberix.common.cp.request;

import com.lanberix.common.bean.OrderBean;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;

import org.json.JSONObject;

/**
 * 订单实体类
 */

public class OrderSaveInfo {

	/**
	 * toOrderBean does not read headerJson; only bodyJson must be set.
	 */
	public JSONObject headerJson = null;
	public JSONObject bodyJson = null;
	
	/**
	 * 转换为OrderBean
	 * @return
	 */
	public OrderBean toOrderBean() {
		JSONObject data = JsonUtil.getJsonObject(bodyJson, "data");
		OrderBean bean = new OrderBean();
		bean.setAccountIn(JsonUtil.getContent(JsonUtil.getJsonObject(data, "accountIn")));
		bean.setAccountOut(JsonUtil.getContent(JsonUtil.getJsonObject(data, "accountOut")));
		bean.setAmount(JsonUtil.getContent(JsonUtil.getJsonObject(data, "amount")));
		bean.setBillAmount(JsonUtil.getContent(JsonUtil.getJsonObject(data, "billAmount")));
		bean.setBillDate(JsonUtil.getContent(JsonUtil.getJsonObject(data, "billDate")));
		bean.setBillNum(JsonUtil.getContent(JsonUtil.getJsonObject(data, "billNum")));
		bean.setChannelId(JsonUtil.getContent(JsonUtil.getJsonObject(data, "channelId")));
		bean.setFee(JsonUtil.getContent(JsonUtil.getJsonObject(data, "fee")));
		bean.setGoodsName(JsonUtil.getContent(JsonUtil.getJsonObject(data, "goodsName")));
		bean.setMerchantName(JsonUtil.getContent(JsonUtil.getJsonObject(data, "merchantName")));
		bean.setOrderNum(JsonUtil.getContent(JsonUtil.getJsonObject(data, "orderNum")));
		bean.setOrderTime(JsonUtil.getContent(JsonUtil.getJsonObject(data, "orderTime")));
		bean.setPayStatus(JsonUtil.getContent(JsonUtil.getJsonObject(data, "payStatus")));
		bean.setPhoneNum(JsonUtil.getContent(JsonUtil.getJsonObject(data, "phoneNum")));
		bean.setPunishItem(JsonUtil.getContent(JsonUtil.getJsonObject(data, "punishItem")));
		bean.setStatus(JsonUtil.getContent(JsonUtil.getJsonObject(data, "status")));
		// isCard must be numeric: a non-numeric value throws NumberFormatException out of this
		// method instead of giving null.
		String str=JsonUtil.getContent(JsonUtil.getJsonObject(data, "isCard"));
		if(str.equals("")){
			Logger.log("OrderSaveInfo--缺少参数**************");
			bean=null;
		}else{
			bean.setIsCard(Integer.valueOf(str).intValue());
		}
		return bean;
	}

}
