package com.lanberix.common.cp.request;

/**
 * 公共支付请求配置接口
 */
public interface IChinaPayInfo {
	
	/**
	 * 获取请求参数的二进制数据
	 * 
	 * @return
	 */
	public byte[] buildRequestBytes();

	/**
	 * 加密类型
	 * @return
	 */
	public int getEncryptType();

	/**
	 * 消息类型
	 * @return
	 */
	public int getMessageType();
	
	/**
	 * funcode
	 * 
	 * @return
	 */
	public String getFunCode();
	
	/**
	 * ChinaPayRequestCommon returns the headerJson "callbackFun" value here, alongside funCode.
	 */
	public String getCallbackFun();
}
