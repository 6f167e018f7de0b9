package com.zalnolia.tools.crypto;

/**
 * 握手消息的类型码与密码套件.
 * <p>
 * The wire codes are not given anywhere else; client and server share this class. The type code
 * of a message is its HandshakeType ordinal plus one (distinct, and below 0x80 as the signed-byte
 * comparisons need). The two offered suites are TLS_RSA_WITH_AES_256_CBC_SHA (0x0035), what the
 * handshake does (RSA key exchange, AES-256-CBC, HMAC-SHA1), and TLS_RSA_WITH_AES_128_CBC_SHA
 * (0x002F).
 */
public final class RecordTypes {

	/** Indexed by HandshakeType.ordinal(). */
	public static final byte[] messageTypeCodes = new byte[HandshakeType.values().length];

	static {
		for (int i = 0; i < messageTypeCodes.length; i++) {
			messageTypeCodes[i] = (byte) (i + 1);
		}
	}

	public static final byte[] cipherSuiteFirst = { 0x00, 0x35 };

	public static final byte[] cipherSuiteSecond = { 0x00, 0x2F };

	private RecordTypes() {
	}
}
