/*
 * Decrypts ciphertext made of 128-byte blocks with a private key under RSA/ECB/PKCS1Padding,
 * decrypting each block separately and joining the plaintexts with ByteManager.concat.
 */
package com.lanberix.common.encrypt;

import com.lanberix.plug.net.socket.ByteManager;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA {
	public static byte[] decrypt(byte[] input, PrivateKey key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher ciphert = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		ciphert.init(Cipher.DECRYPT_MODE, key);

		byte[] bt = null;
		// Bytes past the last full 128-byte block are never read.
		int i = input.length / 128;
		if (i == 1) {
			bt = ciphert.doFinal(input);
		} else {
			ByteBuffer bb = ByteBuffer.wrap(input);
			byte[] bb1 = new byte[128];
			byte[][] bts = new byte[i][];
			for (int j = 0; j < i; j++) {
				bb.get(bb1);
				bts[j] = ciphert.doFinal(bb1);
			}
			bb.clear();
			bt = ByteManager.concat(bts);
		}
		return bt;
	}
}
