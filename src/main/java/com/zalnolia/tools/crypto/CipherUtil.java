package com.zalnolia.tools.crypto;

import com.zalnolia.tools.util.CommonUtil2;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 表单字段的头加密 (field modes A and E; AE sends both parts one after the other).
 * <p>
 * Choices the code leaves open: "E" encrypts the value for the bank's host security module, the
 * only reader of the RSA public key in the settings (hsmclikey modulus in hex, hsmcliEXPONENT in
 * decimal): RSA/ECB/PKCS1Padding over the UTF-8 value. "A" is the value's MD5. Both parts are
 * upper-case hex, and the fixed length of the first part (32 characters) lets the server split an
 * AE value.
 */
public final class CipherUtil {

	private CipherUtil() {
	}

	/** Part "A": MD5 of the value. */
	public static String encodeFirstPart(String value) throws GeneralSecurityException, UnsupportedEncodingException {
		return hex(MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8")));
	}

	/** Part "E": the value encrypted under the host security module's public key. */
	public static String encodeSecondPart(String value) throws GeneralSecurityException, UnsupportedEncodingException {
		String modulus = CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "hsmclikey");
		String exponent = CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "hsmcliEXPONENT");
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return hex(cipher.doFinal(value.getBytes("UTF-8")));
	}

	private static String hex(byte[] data) {
		return KeyDerivation.encodeToString(data).toUpperCase();
	}
}
