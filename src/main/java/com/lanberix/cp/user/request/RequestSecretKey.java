/*
 * Request for function code 499_1008 whose four values are fixed at construction. getParams sends
 * them in the constructor's argument order: sessionId, secretKey, sessionKey, randomKey. It then
 * appends the device IMEI and IMSI, read from UserInfo at call time.
 */
package com.lanberix.cp.user.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetInfo;

public class RequestSecretKey implements IGetInfo{

	/**
	 * 键名
	 */
	private String sessionKey;
	/**
	 * 密钥值
	 */
	private String sessionId;
	/** 
	 * 密文 
	 */
	private String secretKey;
	/**
	 * 随机安全因子ID
	 */
	private String randomKey;

	public RequestSecretKey(String sessionId, String secretKey, String sessionKey, String randomKey) {
		this.sessionId = sessionId;
		this.secretKey = secretKey;
		this.sessionKey = sessionKey;
		this.randomKey = randomKey;
	}

	@Override
	public String[] getParams() {
		return new String[]{sessionId, secretKey, sessionKey, randomKey,UserInfo.imei,UserInfo.imsi};
	}

	@Override
	public String getFunCode() {
		return "499_1008";
	}


}
