package com.lanberix.common.cp.request;

/**
 * 获取请求数据
 */
public interface IGetInfo {
	
	/**
	 * 获取除了funCode，callbackfun之外的参数数组
	 * 
	 * @return
	 */
	public String[] getParams();
	
	/**
	 * funcode
	 * 
	 * @return
	 */
	public String getFunCode();
}
