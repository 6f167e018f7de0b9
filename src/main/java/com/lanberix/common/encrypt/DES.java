/*
 * Wraps single DES in CBC mode with no padding for both directions, taking raw key and IV bytes.
 * Both methods print the exception and return null on any failure, so callers must check for null.
 */
package com.lanberix.common.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	/**
	 * DES 加密算法
	 * 
	 */
	public static final byte[] encrypt(byte[] input, byte[] key, byte[] iv) {
		byte[] result = null;
		try {
			// Without padding, input length must be a multiple of 8 bytes or doFinal fails and
			// null comes back.
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");

			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			// Key bytes go straight into the spec; DES uses an 8-byte key and CBC needs an 8-byte
			// IV.
			SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
			
			result = cipher.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * DES解密
	 */
	public static final byte[] decrypt(byte[] input, byte[] key, byte[] iv){
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
			
			result = cipher.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
