/*
 * Wraps URLDecoder.decode. '+' still becomes a space, and malformed percent escapes still throw
 * IllegalArgumentException.
 */
package com.lanberix.webkit.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebUtil {
	/**
	 * URL解码；编码不支持时原样返回
	 */
	public static String urlDecode(String s, String enc) {
		try {
			return URLDecoder.decode(s, enc);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
