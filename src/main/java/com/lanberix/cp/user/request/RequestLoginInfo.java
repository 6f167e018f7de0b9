/*
 * Request for function code 101_2000; getParams reads UserInfo at call time and sends the customer
 * id prefixed with 002, the customer id, IMEI, IMSI and the account.
 */
package com.lanberix.cp.user.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetInfo;

public class RequestLoginInfo implements IGetInfo {
	public String account;

	public RequestLoginInfo(String account) {
		this.account = account;
	}

	@Override
	public String[] getParams() {
		return new String[] { "002" + UserInfo.customerId,
				UserInfo.customerId,
				UserInfo.imei,
				UserInfo.imsi,
				account };
	}

	@Override
	public String getFunCode() {
		return "101_2000";
	}

}
