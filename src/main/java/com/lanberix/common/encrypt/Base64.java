/*
 * Turns bytes into standard Base64 text on one line, with no line breaks.
 */
package com.lanberix.common.encrypt;

public class Base64 {
	/**
	 * 标准Base64编码，不换行
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
