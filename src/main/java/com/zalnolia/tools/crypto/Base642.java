/*
 * Converts between bytes and standard Base64 text using '+', '/' and '=' padding. encodeTo packs
 * each three input bytes into 24 bits and emits four alphabet characters, padding a one- or
 * two-byte tail. decodeToStream does the reverse four characters at a time via decodeChar, writing
 * bytes into a stream that decodeToBytes and decodeToString unwrap. Null input to either decode
 * entry point returns null.
 */
package com.zalnolia.tools.crypto;

import java.io.ByteArrayOutputStream;

/**
 * Base64 转换算法.
 */
public final class Base642 {

	/** Base64 算法, 数字表示对应的字符. */
	static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 根据 Base64 编码表中的字符找出其对应的取值范围是 0-63 的数字.
	 * 
	 * @param c
	 * @return
	 */
	static int decodeChar(char c) {
		if (c >= 'A' && c <= 'Z') {
			// Maps by character range, e.g. 'c' gives 99-97+26 = 28 and '5' gives 53-48+52 = 57.
			return c - 65;
		} else if (c >= 'a' && c <= 'z') {
			return c - 97 + 26;
		} else if (c >= '0' && c <= '9') {
			return c - 48 + 26 + 26;
		} else {
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				// '=' counts as zero bits so a padded group still combines into c; decodeToStream
				// stops before writing the bytes it stands for.
				return 0;
			default:
				throw new RuntimeException(
						new StringBuffer().append("错误的数据格式引起decode出错: ").append(c)
								.toString());
			}
		}
	}

	/**
	 * 将一个二进制的 byte 数组编码成 Base64 编码表示的字符串.
	 * 
	 * @param bytes
	 * @return
	 */
	public static String encodeToString(byte[] bytes) {
		return encodeTo(bytes, 0, bytes.length, null).toString();
	}

	/**
	 * 将一个二进制数组编码到一个 StringBuffer.
	 * 
	 * @param bytes
	 * @param startPos
	 * @param length
	 * @param to
	 *            如果不为 null, 编码结果会附加到到尾部, 如果为 null, 会创建一个新的 StringBuffer 编码结果放置其中
	 * @return
	 */
	public static StringBuffer encodeTo(byte[] bytes, int startPos, int length,
			StringBuffer to) {
		if (to == null) {
			// The capacity is only a size hint; the output is about 4/3 of the input length plus
			// padding.
			to = new StringBuffer(bytes.length * 3 / 2);
		}
		int i = startPos;
		// Runs while at least three bytes remain, leaving i at 0, 1 or 2 leftover bytes; e.g.
		// startPos 0, length 5: one group at i=0, then i=3 with two bytes left.
		for (i = startPos; i <= startPos + length - 3; i += 3) {
			int c = (bytes[i] & 0xFF) << 16 | (bytes[i + 1] & 0xFF) << 8
					| bytes[i + 2] & 0xFF;
			to.append(ALPHABET[c >> 18 & 0x3F]);
			to.append(ALPHABET[c >> 12 & 0x3F]);
			to.append(ALPHABET[c >> 6 & 0x3F]);
			to.append(ALPHABET[c & 0x3F]);
		}
		// Two leftover bytes give 16 bits, enough for three characters, and one '=' fills the
		// group.
		if (i == startPos + length - 2) {
			int c = (bytes[i] & 0xFF) << 16 | (bytes[i + 1] & 0xFF) << 8;
			to.append(ALPHABET[c >> 18 & 0x3F]);
			to.append(ALPHABET[c >> 12 & 0x3F]);
			to.append(ALPHABET[c >> 6 & 0x3F]);
			to.append("=");
		} else if (i == startPos + length - 1) {
			// One leftover byte gives 8 bits, enough for two characters, followed by "==".
			int c = (bytes[i] & 0xFF) << 16;
			to.append(ALPHABET[c >> 18 & 0x3F]);
			to.append(ALPHABET[c >> 12 & 0x3F]);
			to.append("==");
		}
		return to;
	}

	public static byte[] decodeToBytes(String s) {
		return (s == null) ? null : decodeToStream(s).toByteArray();
	}

	public static String decodeToString(String s) {
		// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
		return (s == null) ? null : decodeToStream(s).toString();
	}

	/** 将一个 Base64 编码的字符串转换成原始二进制内容. */
	private static ByteArrayOutputStream decodeToStream(String s) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int length = s.length();
		int index = 0;
		while (true) {
			// Characters up to ' ' are skipped before each four-character group, so line breaks
			// between groups are accepted.
			while ((index < length) && (s.charAt(index) <= ' ')) {
				index++;
			}
			if (index == length) {
				break;
			}
			char a1 = s.charAt(index);
			char a2 = s.charAt(index + 1);
			char a3 = s.charAt(index + 2);
			char a4 = s.charAt(index + 3);

			int b1 = decodeChar(a1);
			int b2 = decodeChar(a2);
			int b3 = decodeChar(a3);
			int b4 = decodeChar(a4);
			// Four 6-bit values form 24 bits; e.g. "TWFu" gives 19, 22, 5, 46, which split into
			// bytes 77, 97, 110.
			int c = b1 << 18 | b2 << 12 | b3 << 6 | b4;

			int c1 = c >> 16 & 0xFF;
			os.write(c1);

			// '=' in the third position means the group held one byte, and in the fourth position
			// two bytes; either one ends decoding.
			if (s.charAt(index + 2) == '=') {
				break;
			}
			int c2 = c >> 8 & 0xFF;
			os.write(c2);
			if (s.charAt(index + 3) == '=') {
				break;
			}
			int c3 = c & 0xFF;
			os.write(c3);
			index += 4;
		}
		return os;
	}

}
