package com.lanberix.plug.net.socket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Byte helpers for the socket frames. Every length is a 4-byte big-endian int placed before the
 * bytes it counts; strings are UTF-8.
 */
public class ByteManager {
	/** Largest piece one RSA block takes in RSA_BC (a 1024-bit key allows 117). */
	private static final int SPLIT_SIZE = 100;

	/**
	 * Puts the length of d before d. A null d counts as empty.
	 */
	public static byte[] addLengthHeader(byte[] d) {
		if (d == null) {
			d = new byte[0];
		}
		return ByteBuffer.allocate(4 + d.length).putInt(d.length).put(d).array();
	}

	/**
	 * Joins the parts in order, skipping null parts.
	 */
	public static byte[] concat(byte[][] parts) {
		int length = 0;
		for (byte[] part : parts) {
			if (part != null) {
				length += part.length;
			}
		}
		ByteBuffer buffer = ByteBuffer.allocate(length);
		for (byte[] part : parts) {
			if (part != null) {
				buffer.put(part);
			}
		}
		return buffer.array();
	}

	/**
	 * Each string as its length and its UTF-8 bytes, joined in order; a null string is sent with
	 * length 0. This is what readString reads back.
	 */
	public static byte[] concatStrings(String[] strings) {
		byte[][] parts = new byte[strings.length][];
		for (int i = 0; i < strings.length; i++) {
			parts[i] = addLengthHeader(strings[i] == null ? null : utf8(strings[i]));
		}
		return concat(parts);
	}

	/**
	 * Reads a length, then that many bytes.
	 */
	public static byte[] readBytes(ByteBuffer buffer) {
		byte[] data = new byte[buffer.getInt()];
		buffer.get(data);
		return data;
	}

	/**
	 * Reads a length, then that many bytes as UTF-8 text.
	 */
	public static String readString(ByteBuffer buffer) {
		try {
			return new String(readBytes(buffer), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The big-endian int in the first 4 bytes.
	 */
	public static int bytesToInt(byte[] b) {
		return ByteBuffer.wrap(b, 0, 4).getInt();
	}

	/**
	 * Cuts d into pieces of at most 100 bytes, one for each RSA block.
	 */
	public static byte[][] split(byte[] d) {
		int count = Math.max(1, (d.length + SPLIT_SIZE - 1) / SPLIT_SIZE);
		byte[][] pieces = new byte[count][];
		for (int i = 0; i < count; i++) {
			int start = i * SPLIT_SIZE;
			int end = Math.min(d.length, start + SPLIT_SIZE);
			pieces[i] = new byte[end - start];
			System.arraycopy(d, start, pieces[i], 0, end - start);
		}
		return pieces;
	}

	/**
	 * Reads n length-prefixed blocks from d.
	 */
	public static byte[][] splitBytes(byte[] d, int n) {
		ByteBuffer buffer = ByteBuffer.wrap(d);
		byte[][] blocks = new byte[n][];
		for (int i = 0; i < n; i++) {
			blocks[i] = readBytes(buffer);
		}
		return blocks;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
