package com.lanberix.common.callback;

/**
 * 回掉函数-公共接口
 */
public interface ICallBackInterface {
	/**
	 * 关闭
	 */
	public void onClose();
	
	/**
	 * 返回结果
	 * @param arg
	 */
	public void onResult(String arg);
	/**
	 * 返回错误信息
	 * @param arg
	 */
	public void onError(String arg);
	
	
}
