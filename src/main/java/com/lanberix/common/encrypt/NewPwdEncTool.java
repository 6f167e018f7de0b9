package com.lanberix.common.encrypt;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

public class NewPwdEncTool {
	/**
	 * Static, so every instance shares one key; constructing a new tool replaces the modulus and
	 * exponent for all instances.
	 */
	private static BigInteger modulus,exponent;
	int mode;

	// PKCS#1 v1.5 填充（类型2），数据过长时返回null
	private static byte[] pkcs1Pad(byte[] hash, int length) {
		if (hash.length > length - 3)
			return null;
		byte[] temp = new byte[length];

		SecureRandom sr = new SecureRandom();
		sr.nextBytes(temp);

		int index = 2;
		temp[0] = 0;
		temp[1] = 2;
		// A zero byte ends the padding, so zero random bytes are redrawn. With length 128 and an
		// 8-byte block, padding is bytes 2..118, the separator zero is byte 119 and the data fills
		// bytes 120..127.
		while (index < length - 1 - hash.length) {
			while (temp[index] == 0)
				temp[index] = (byte) sr.nextInt();
			index++;
		}
		temp[index++] = 0;
		System.arraycopy(hash, 0, temp, index, hash.length);

		return temp;
	}

	public NewPwdEncTool(int mode,String modulu, String exp) {
		this.mode = mode;
		modulus = new BigInteger(modulu);
		exponent = new BigInteger(exp);
	}

	// 加密 
	public String encrypt(String card, String pwd, String encType) {
		String encData = null;
		if (!TextUtils.isEmpty(card)) {
			NewPwdEncTool$CodeUtil codeUtil = new NewPwdEncTool$CodeUtil(this);
			byte[] pin = null;
			if ("P".equals(encType)) {
				pin = codeUtil.buildPinBlock(card, pwd);
			} else if ("I".equals(encType)) {
				pin = codeUtil.buildAsciiBlock(card);
			} else {
				Log.d("Test", "Error Encrypt Type!");
				return "";
			}
			byte[] content;
			// 128 bytes is the block size of a 1024-bit modulus.
			int mLen = 128;
			content = pkcs1Pad(pin, mLen);
			// content[0] is 0, so the value is read as non-negative.
			BigInteger bi = new BigInteger(content);
			bi = bi.modPow(exponent, modulus);

			byte[] result = bi.toByteArray();
			byte[] buffer;
			// toByteArray can add a leading sign byte or drop leading zeros, so the result is
			// trimmed or left-padded to exactly 128 bytes.
			int i = result.length;
			if (i > mLen) {
				buffer = new byte[mLen];
				System.arraycopy(result, i - mLen, buffer, 0, mLen);
			} else if (i < mLen) {
				buffer = new byte[mLen];
				for (int j = 0; j < mLen - i; j++) {
					buffer[j] = (byte) 0;
				}
				System.arraycopy(result, 0, buffer, mLen - i, i);
			} else {
				buffer = result;
			}
			encData = new NewPwdEncTool$Base64(this).encode(buffer);
			if(mode==1){
				if(encData.length()>2 && encData.length()%2==0){
					encData = encData.substring(0, encData.length()-1);
				}
			}
		}
		return encData;
	}
}
