/*
 * Request for function code 499_1002 carrying the single public reportKey field as its parameter.
 */
package com.lanberix.cp.user.request;

import com.lanberix.common.cp.request.IGetInfo;

public class RequestReportKey implements IGetInfo{

	public String reportKey;
	
	@Override
	public String[] getParams() {
		return new String[]{reportKey};
	}

	@Override
	public String getFunCode() {
		return "499_1002";
	}

}
