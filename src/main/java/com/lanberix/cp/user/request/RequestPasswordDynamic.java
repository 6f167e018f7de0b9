/*
 * Request for function code 499_1000 whose only parameter is dynamicPassword, which callers set
 * before getParams.
 */
package com.lanberix.cp.user.request;

import com.lanberix.common.cp.request.IGetInfo;

public class RequestPasswordDynamic implements IGetInfo {
	public String dynamicPassword;

	@Override
	public String[] getParams() {
		return new String[]{dynamicPassword};
	}

	@Override
	public String getFunCode() {
		return "499_1000";
	}
}
