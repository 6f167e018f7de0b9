package com.zalnolia.tools.crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥派生、摘要与消息认证码.
 * <p>
 * Choices the callers leave open:
 * <ul>
 * <li>prf/derive: the TLS 1.0 PRF (RFC 2246 §5), P_MD5 over the first half of the secret xor
 * P_SHA1 over the second half, because the handshake already works in TLS terms (MD5‖SHA1
 * hashes of the messages, 12-byte finished data, master-secret and key-expansion labels).</li>
 * <li>Labels: the ASCII text of their names. The two per-field key exchanges get their own
 * labels, each named after the setting of its path ("SESSION_KEY" for EMPView, "dynamickey" for
 * the Lua side).</li>
 * <li>derive(seed), the device-bound key of local files: SHA-256 of the seed (32 bytes, the AES
 * key; ChecksumHelper adds the 16 bytes the iv is cut from).</li>
 * <li>digest/encodeToString, the revision check of offline resources: MD5 as lower-case hex,
 * since the server's "rev" is compared ignoring case.</li>
 * <li>macString: Base64 of the HMAC over the UTF-8 body, the form the reply check compares.</li>
 * </ul>
 */
public final class KeyDerivation {

	private KeyDerivation() {
	}

	public static byte[] masterSecretLabel() {
		return label("master secret");
	}

	public static byte[] clientFinishedLabel() {
		return label("client finished");
	}

	public static byte[] serverFinishedLabel() {
		return label("server finished");
	}

	public static byte[] keyExpansionLabel() {
		return label("key expansion");
	}

	public static byte[] verifyDataLabel() {
		return label("verify data");
	}

	/** Label of the key fetched from SESSION_KEY (EMPView.encryptField). */
	public static byte[] defaultSalt() {
		return label("session key");
	}

	/** Label of the key fetched from dynamickey (HtmlElement.decodeByMode). */
	public static byte[] defaultVersion() {
		return label("dynamic key");
	}

	private static byte[] label(String text) {
		try {
			return text.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * PRF(secret, label, seed) = P_MD5(S1, label + seed) XOR P_SHA1(S2, label + seed), S1 and S2
	 * the two halves of the secret (sharing the middle byte when its length is odd).
	 */
	public static byte[] prf(byte[] secret, byte[] label, byte[] seed, int len) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException {
		int half = (secret.length + 1) / 2;
		byte[] s1 = new byte[half];
		byte[] s2 = new byte[half];
		System.arraycopy(secret, 0, s1, 0, half);
		System.arraycopy(secret, secret.length - half, s2, 0, half);
		byte[] labelSeed = new byte[label.length + seed.length];
		System.arraycopy(label, 0, labelSeed, 0, label.length);
		System.arraycopy(seed, 0, labelSeed, label.length, seed.length);
		byte[] md5 = expand("HmacMD5", s1, labelSeed, len);
		byte[] sha1 = expand("HmacSHA1", s2, labelSeed, len);
		for (int i = 0; i < len; i++) {
			md5[i] ^= sha1[i];
		}
		return md5;
	}

	/** The same PRF, under the name the per-field key exchanges use. */
	public static byte[] derive(byte[] secret, byte[] label, byte[] seed, int len) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException {
		return prf(secret, label, seed, len);
	}

	/** P_hash(secret, seed): HMAC(secret, A(i) + seed) for A(0) = seed, A(i) = HMAC(secret, A(i-1)). */
	private static byte[] expand(String alg, byte[] secret, byte[] seed, int len) throws InvalidKeyException,
			NoSuchAlgorithmException {
		Mac mac = Mac.getInstance(alg);
		mac.init(new SecretKeySpec(secret, alg));
		byte[] out = new byte[len];
		byte[] a = seed;
		for (int pos = 0; pos < len;) {
			a = mac.doFinal(a);
			mac.update(a);
			byte[] block = mac.doFinal(seed);
			int n = Math.min(block.length, len - pos);
			System.arraycopy(block, 0, out, pos, n);
			pos += n;
		}
		return out;
	}

	/** Key material of local files, bound to the device seed. */
	public static byte[] derive(byte[] seed) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-256").digest(seed);
	}

	public static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	public static byte[] sha1(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	public static byte[] hmac(byte[] data, byte[] key, String alg) throws InvalidKeyException,
			NoSuchAlgorithmException {
		Mac mac = Mac.getInstance(alg);
		mac.init(new SecretKeySpec(key, alg));
		return mac.doFinal(data);
	}

	public static byte[] macBytes(byte[] data, byte[] key, String alg) throws InvalidKeyException,
			NoSuchAlgorithmException {
		return hmac(data, key, alg);
	}

	public static String macString(String data, byte[] key, String alg) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {
		return Base642.encodeToString(hmac(data.getBytes("UTF-8"), key, alg));
	}

	/** Check value of a downloaded resource. */
	public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
		return md5(data);
	}

	/** Lower-case hex text of the bytes. */
	public static String encodeToString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
