package com.lanberix.common.cp.callback;

/**
 * 数字键盘点击回调函数
 */
public interface KeyBoardNumCallback {

	/**
	 * 当某数字键被点击后，将对应的加密后的密文传回
	 * @param value
	 */
	public void onKeyInput(String value);
	
	/**
	 * 当确认按钮被按下后触发此函数
	 */
	public void onClear();
}
