/*
 * Computes MD5 digests, either as a 32-character uppercase hex string of a UTF-8 string or as raw
 * bytes.
 */
package com.lanberix.common.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 对字符串进行MD5加密
	 * 
	 * @param src
	 *            需要加密的字符串
	 * @return String 返回的是加密后的字符串长度为32位
	 */
	public static String md5Hex(String src) {
		StringBuffer md5 = new StringBuffer();
		try {
			// 加密后的16进制，位数固定是32位
			MessageDigest md5gen = MessageDigest.getInstance("MD5");
			md5gen.reset();
			md5gen.update(src.getBytes("UTF-8"));
			byte[] dataBytes = md5gen.digest();
			for (int i = 0; i < dataBytes.length; i++) {
				int value = dataBytes[i] & 0xff;
				// Single hex digits get a leading zero so every byte takes two characters, for
				// example 0x0A becomes 0A after upper-casing.
				if (Integer.toHexString(value).length() == 1) {
					md5.append("0").append(Integer.toHexString(value));
				} else {
					md5.append(Integer.toHexString(value));
				}
			}
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure, whatever hex was built so far comes back, which is an empty string if
		// hashing never finished.
		return md5.toString().toUpperCase();
	}
	
	/**
	 * 对字节数组计算MD5摘要
	 * 
	 * @param src
	 *            需要计算摘要的数据
	 * @return 16字节的摘要，失败时返回null
	 */
	public static byte[] digest2(byte[] src) {
		MessageDigest md5;
		byte[] digestbytes = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// Any exception, including one from a null input, leaves the result null.
			digestbytes = md5.digest(src);
		} catch (Exception e) {
		}
		return digestbytes;
	}
}
