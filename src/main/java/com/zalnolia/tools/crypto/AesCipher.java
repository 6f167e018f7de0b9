/*
 * Encrypts and decrypts data with AES in CBC mode with PKCS7 padding, taking the key and IV as
 * arguments on every call. The string helpers wrap the byte methods: encryptString turns text into
 * UTF-8 bytes, encrypts them and Base64-encodes the result through Base642, and decryptString
 * undoes those steps in reverse order. Each call builds a fresh Cipher in createCipher, so no
 * cipher state is shared between calls. None of the methods here read the public static key and IV
 * fields.
 */
package com.zalnolia.tools.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具.
 */
public final class AesCipher {
	
	// 加解密参数
	public static byte[] key;
	public static byte[] iv;

	// 会话密钥 (set by the handshake): client = requests, server = replies
	public static byte[] clientKey;
	
	public static byte[] clientIv;
	
	public static byte[] serverKey;
	
	public static byte[] serverIv;
	
	public static String encryptString(String text,byte[] key,byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return Base642.encodeToString(encrypt(text.getBytes("UTF-8"),key,iv));
	}
	
	/**
	 * @param operMode 1:加密 2:解密
	 * */
	private static Cipher createCipher(byte[] key, byte[] iv, int operMode) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// A new instance per call means concurrent callers never share one Cipher, which is not
		// thread-safe.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec paramSpec = new IvParameterSpec(iv);
		// The key length selects the AES variant (16, 24 or 32 bytes) and the IV must be 16 bytes,
		// otherwise init throws.
		cipher.init(operMode, new SecretKeySpec(key, "AES"), paramSpec);
		return cipher;
	} 
	
	public static byte[] encrypt(byte[] plaintText,byte[] key,byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return createCipher(key, iv, Cipher.ENCRYPT_MODE).doFinal(plaintText);
	}
	
	public static String decryptString(String encText,byte[] key,byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// Decoding has to come before decryption because the ciphertext travels as Base64 text,
		// mirroring encryptString.
		byte[] decBytes = decrypt(Base642.decodeToBytes(encText),key,iv);
		return new String(decBytes,"UTF-8");
	}
	
	public static byte[] decrypt(byte[] decText,byte[] key,byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		return createCipher(key, iv, Cipher.DECRYPT_MODE).doFinal(decText);
	}
}
