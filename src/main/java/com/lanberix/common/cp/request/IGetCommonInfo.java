package com.lanberix.common.cp.request;

/**
 * 常用数据请求
 */
public interface IGetCommonInfo {
	
	/**
	 * 获取除了funCode，callbackfun之外的参数数组字符串
	 * 
	 * @return
	 */
	public String getParams();
	
	/**
	 * funcode
	 * 
	 * @return
	 */
	public String getFunCode();
}
