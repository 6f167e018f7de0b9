package com.zalnolia.tools.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据校验值.
 * <p>
 * The smart card frame leaves room for exactly 16 bytes of checksum, so the checksum is MD5.
 * checksum (the iv source of the local-file key) is the same function.
 */
public class ChecksumHelper {

	public static byte[] computeChecksum(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// every Java and Android platform provides MD5
			throw new IllegalStateException(e);
		}
	}

	public static byte[] checksum(byte[] data) {
		return computeChecksum(data);
	}
}
