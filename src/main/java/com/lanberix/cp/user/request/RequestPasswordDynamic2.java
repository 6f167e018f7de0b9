/*
 * Request for function code 499_1012 sending dynamicPassword, business and channel codes that
 * default to 0006 and 002, and extraData, in that order.
 */
package com.lanberix.cp.user.request;

import com.lanberix.common.cp.request.IGetInfo;

public class RequestPasswordDynamic2 implements IGetInfo {
	public String dynamicPassword;
	public String businessCode = "0006";
	public String channelCode = "002";
	public String extraData = "";

	@Override
	public String[] getParams() {
		return new String[]{dynamicPassword, businessCode, channelCode,extraData};
	}

	@Override
	public String getFunCode() {
		return "499_1012";
	}
}
