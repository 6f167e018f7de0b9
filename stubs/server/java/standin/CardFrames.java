/*
 * The bank's side of the smart-card frames (sd:hxPostSyn, sd:hxPostAsyn), part of the engine
 * server stand-in. The client's frame (LuaSecurityBinding.upMessageEncription): the card's MAC
 * head (an 8-byte timestamp and 4 MAC bytes) over the rest, then the ciphered data query and the
 * ciphered PIN query (each a 2-byte length and an 8-byte timestamp before the blocks), then the
 * plain query. The bank holds the card's keys; with the card stand-in (Incomm.Library.SmartSDLib)
 * a ciphered block is its plain text padded with 80 00.., and a MAC is the first 4 bytes of the
 * MD5 of what it covers. The reply (LuaSecurityBinding.decription): 8 random bytes, the MAC of
 * the rest, a 2-byte PIN length of 0 and the answer page in UTF-8.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class CardFrames {

	private CardFrames() {
	}

	/** The fields of a client frame, or null when its MAC does not hold. */
	static Map<String, String> fields(byte[] frame) throws Exception {
		byte[] rest = Arrays.copyOfRange(frame, 12, frame.length);
		if (!Arrays.equals(mac(rest), Arrays.copyOfRange(frame, 8, 12))) {
			return null;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		int at = 0;
		for (int part = 0; part < 2; part++) {
			int length = ((rest[at] & 0xff) << 8) | (rest[at + 1] & 0xff);
			if (length > 8) {
				byte[] blocks = Arrays.copyOfRange(rest, at + 2 + 8, at + 2 + length);
				int end = blocks.length;
				while (end > 0 && blocks[end - 1] != (byte) 0x80) {
					end--;
				}
				parse(new String(blocks, 0, Math.max(end - 1, 0), "ISO-8859-1"), fields);
			}
			at += 2 + length;
		}
		parse(new String(rest, at, rest.length - at, "UTF-8"), fields);
		return fields;
	}

	/** The reply frame holding page. */
	static byte[] reply(String page) throws Exception {
		byte[] random = new byte[8];
		new SecureRandom().nextBytes(random);
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(new byte[2]);
		rest.write(page.getBytes("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(random);
		out.write(mac(rest.toByteArray()));
		out.write(rest.toByteArray());
		return out.toByteArray();
	}

	private static byte[] mac(byte[] data) throws Exception {
		return Arrays.copyOf(MessageDigest.getInstance("MD5").digest(data), 4);
	}

	private static void parse(String query, Map<String, String> fields) throws Exception {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
