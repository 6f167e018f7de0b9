/*
 * Stand-in for the life module's payment socket server (plug.net.socket.add). Frames are
 * int32 length + body; a request body is appId+appVersion+channel+funCode (fixed widths, no
 * separators) + payload; a reply body is funCode(8) + result(8, "00000000" = ok) + payload, or on
 * failure + [len|error text]. 101_2000 logs a customer in on this connection: a certificate
 * puzzle (a new client RSA key with its MAC) and a 3DES key, all under the shared login key.
 * Later requests are 3DES-encrypted and signed with the issued key, and checked before use.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SocketServer {
	/** appId, appVersion and channel of the client (com.lanberix.common.cons.ConstantCenter). */
	static final String HEADER = "HXLIFE01" + "0100" + "002";
	/** The shared 3DES key of the login reply (ConstantCenter.BODS_PRIVATE_KEY). */
	static final byte[] LOGIN_KEY = new BigInteger("148f574b794a6be902d27365630fc826", 16).toByteArray();
	/** Pay function codes; a JSON-array payload lists its values in this order. */
	static final List<String> PAY_CODES = Arrays.asList("103_1007", "109_1007");
	static final String[] PAY_KEYS = { "ssid", "card", "cardType", "mobile", "password", "messageAuthCode", "amount" };

	final int port;
	private final LifeStore store;
	private final PrivateKey serverKey, cpPinKey, ebppPinKey;
	/** The fields of the last login (101_2000) as received. */
	public volatile List<String> lastLogin;
	/** Client public keys issued at login, by customer id and IMEI. */
	private final Map<String, PublicKey> certificates = new ConcurrentHashMap<String, PublicKey>();

	/** A refused request: the result code and the text the client shows. */
	static class Refused extends Exception {
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The login on one connection. */
	private static class Conn {
		String customerId, ssid, mobile;
		PublicKey publicKey;
		byte[] desKey;
	}

	SocketServer(LifeStore store) throws Exception {
		this.store = store;
		serverKey = LifeServers.readKey("socket-key.pem");
		cpPinKey = LifeServers.readKey("pin-cp-key.pem");
		ebppPinKey = LifeServers.readKey("pin-ebpp-key.pem");
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		port = server.getLocalPort();
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						});
					}
				} catch (IOException e) {
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin-socket");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		Conn conn = new Conn();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				byte[] reply = answer(conn, body);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection: its login ends with it
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	byte[] answer(Conn conn, byte[] body) {
		String funCode = "00000000";
		try {
			int start = HEADER.length() + 8;
			if (body.length < start || !new String(body, 0, HEADER.length(), "UTF-8").equals(HEADER)) {
				throw new Refused("10000001", "报文头错误");
			}
			funCode = new String(body, HEADER.length(), 8, "UTF-8");
			ByteBuffer payload = ByteBuffer.wrap(body, start, body.length - start);
			if (funCode.equals("101_2000")) {
				return login(conn, strings(rsaDecrypt(readBytes(payload))));
			}
			if (funCode.equals("499_1012")) {
				List<String> p = strings(rsaDecrypt(readBytes(payload)));
				if (p.isEmpty() || !p.get(0).matches("\\d{11}")) {
					throw new Refused("20000001", "手机号码错误");
				}
				store.sendSmsCode(p.get(0));
				return ok(funCode, strs("短信验证码已发送"));
			}
			if (conn.ssid == null) {
				throw new Refused("10000002", "请先登录");
			}
			if (funCode.equals("499_1008")) {
				strings(rsaDecrypt(readBytes(payload)));
				return ok(funCode, renewKey(conn));
			}
			List<String> p = verifiedStrings(conn, payload);
			if (funCode.startsWith("500_")) {
				return ok(funCode, lenBytes(segmented(conn.desKey, strs(address(conn, funCode, json(p)).toString()))));
			}
			if (funCode.startsWith("801_")) {
				return ok(funCode, lenBytes(des(true, conn.desKey, strs(passenger(conn, funCode, json(p)).toString()))));
			}
			if (PAY_CODES.contains(funCode)) {
				return ok(funCode, lenBytes(des(true, conn.desKey, strs(pay(conn, payFields(p)).toString()))));
			}
			throw new Refused("10000009", "不支持的交易：" + funCode);
		} catch (Refused r) {
			return error(funCode, r.code, r.getMessage());
		} catch (Exception e) {
			return error(funCode, "99999999", "报文解析错误");
		}
	}

	/** 101_2000: ["002"+customerId, customerId, imei, imsi, credential type wanted]. */
	private byte[] login(Conn conn, List<String> p) throws Exception {
		lastLogin = p;
		if (p.size() != 5 || p.get(1).length() == 0 || !p.get(0).equals("002" + p.get(1))) {
			throw new Refused("10100001", "登录参数错误");
		}
		JSONObject user = store.user(p.get(1));
		if (user == null) {
			throw new Refused("10100002", "客户不存在");
		}
		String ssid = LifeStore.hex(16);
		String certificateId = p.get(1) + ":" + p.get(2);
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		PublicKey publicKey;
		if (p.get(4).equals("3")) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair pair = generator.generateKeyPair();
			publicKey = pair.getPublic();
			certificates.put(certificateId, publicKey);
			inner.write(strs(ssid, user.optString("mobile"), b64(publicKey.getEncoded()), "3"));
			inner.write(lenBytes(puzzle(pair.getPrivate().getEncoded(), ssid + p.get(2) + p.get(3))));
		} else {
			publicKey = certificates.get(certificateId);
			if (publicKey == null) {
				throw new Refused("10100003", "证书不存在，请重新下载");
			}
			inner.write(strs(ssid, user.optString("mobile"), b64(publicKey.getEncoded()), "2"));
		}
		byte[] desKey = new byte[16];
		LifeStore.random.nextBytes(desKey);
		inner.write(lenBytes(desKey));
		conn.customerId = p.get(1);
		conn.mobile = user.optString("mobile");
		conn.ssid = ssid;
		conn.publicKey = publicKey;
		conn.desKey = desKey;
		return ok("101_2000", lenBytes(segmented(LOGIN_KEY, inner.toByteArray())));
	}

	/** 499_1008: a new session id, token and 3DES key, RSA-encrypted with the client's key. */
	private byte[] renewKey(Conn conn) throws Exception {
		byte[] desKey = new byte[16];
		LifeStore.random.nextBytes(desKey);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		plain.write(strs(conn.ssid, LifeStore.hex(16), LifeStore.hex(16)));
		plain.write(lenBytes(desKey));
		conn.desKey = desKey;
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, conn.publicKey);
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		byte[] data = plain.toByteArray();
		for (int i = 0; i < data.length; i += 100) {
			blocks.write(rsa.doFinal(data, i, Math.min(100, data.length - i)));
		}
		return lenBytes(blocks.toByteArray());
	}

	/** 500_1013 list, 500_1014 add, 500_1015 edit, 500_1017 delete a delivery address. */
	private JSONObject address(Conn conn, String funCode, JSONObject p) throws Exception {
		if (!p.optString("email").equals(conn.mobile)) {
			throw new Refused("20000002", "用户信息不符");
		}
		JSONObject reply = new JSONObject().put("errorInfo", "");
		synchronized (store) {
			JSONArray list = store.user(conn.customerId).getJSONArray("addresses");
			int index = indexOf(list, p.optString("id"));
			if (funCode.equals("500_1013")) {
				return reply.put("deliveryAddrs", list);
			}
			if (!funCode.equals("500_1014") && index < 0) {
				return reply.put("errorInfo", "地址不存在");
			}
			if (funCode.equals("500_1017")) {
				list.remove(index);
				return reply.put("status", 1);
			}
			if (p.optString("connector").length() == 0 || p.optString("connectorPhone").length() == 0
					|| p.optString("direction").length() == 0) {
				return reply.put("errorInfo", "请填写完整的地址信息");
			}
			JSONObject address = index < 0 ? new JSONObject().put("id", String.valueOf(nextId(list))) : list.getJSONObject(index);
			for (String key : new String[] { "connector", "connectorPhone", "direction", "postcode" }) {
				address.put(key, p.optString(key));
			}
			if (index < 0) {
				list.put(address);
			}
			return reply.put("status", 1).put("id", address.getString("id"));
		}
	}

	/** 801_1003 a page of passengers, 801_1004 add, 801_1005 edit, 801_1006 delete. */
	private JSONObject passenger(Conn conn, String funCode, JSONObject p) throws Exception {
		if (!p.optString("ssid").equals(conn.ssid)) {
			throw new Refused("10000002", "会话已失效，请重新登录");
		}
		JSONObject reply = new JSONObject().put("errorInfo", "");
		synchronized (store) {
			JSONArray list = store.user(conn.customerId).getJSONArray("passengers");
			int index = indexOf(list, p.optString("id"));
			if (funCode.equals("801_1003")) {
				int size = Math.max(1, p.optInt("maxRecords", 5));
				int page = Math.max(1, p.optInt("currentRecord", 1));
				JSONArray rows = new JSONArray();
				for (int i = (page - 1) * size; i < Math.min(list.length(), page * size); i++) {
					rows.put(list.get(i));
				}
				return reply.put("currentRecord", page).put("sum", Math.max(1, (list.length() + size - 1) / size))
						.put("passengers", rows);
			}
			if (!funCode.equals("801_1004") && index < 0) {
				return reply.put("errorInfo", "乘客不存在").put("status", 0);
			}
			if (funCode.equals("801_1006")) {
				list.remove(index);
				return reply.put("status", 1);
			}
			if (p.optString("name").length() == 0 || p.optString("idNo").length() == 0) {
				return reply.put("errorInfo", "请填写乘客姓名和证件号码").put("status", 0);
			}
			JSONObject passenger = index < 0 ? new JSONObject().put("id", nextId(list)) : list.getJSONObject(index);
			for (String key : new String[] { "name", "telephone", "passengerType", "idType", "idNo" }) {
				passenger.put(key, p.optString(key));
			}
			passenger.put("status", 1).put("ssid", conn.ssid);
			if (index < 0) {
				list.put(passenger);
			}
			return reply.put("status", 1).put("id", passenger.get("id"));
		}
	}

	/** Pays from a bound card: SMS code of the phone, CVN2/validity or PIN, then the balance. */
	private JSONObject pay(Conn conn, JSONObject p) throws Exception {
		if (p.optString("ssid").length() > 0 && !p.optString("ssid").equals(conn.ssid)) {
			throw new Refused("10000002", "会话已失效，请重新登录");
		}
		String mac = p.optString("messageAuthCode");
		String[] parts = mac.split(",", -1);
		String code = parts.length >= 5 ? parts[4] : mac;
		synchronized (store) {
			JSONObject card = null;
			JSONArray cards = store.user(conn.customerId).getJSONArray("cards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getString("account").equals(p.optString("card"))) {
					card = cards.getJSONObject(i);
				}
			}
			if (card == null) {
				throw new Refused("30000001", "卡号不存在");
			}
			if (!store.useSmsCode(p.optString("mobile"), code)) {
				throw new Refused("30000002", "短信验证码错误");
			}
			if (card.optString("acctType").equals("0")) {
				String pin = p.optString("password", p.optString("passwordCp", p.optString("passwordEbpp")));
				if (!pinMatches(pin, card.getString("account"), card.optString("pin"))) {
					throw new Refused("30000003", "密码错误");
				}
			} else {
				String cvn2 = parts.length >= 5 ? parts[2] : p.optString("cvn2");
				String validity = parts.length >= 5 ? parts[3] : p.optString("periodOfValidity");
				if (!cvn2.equals(card.optString("cvn2")) || !validity.equals(card.optString("validity"))) {
					throw new Refused("30000004", "CVN2或有效期错误");
				}
			}
			BigDecimal amount = new BigDecimal(p.optString("amount", "0"));
			BigDecimal balance = new BigDecimal(card.getString("balance"));
			if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
				throw new Refused("30000005", amount.signum() <= 0 ? "金额错误" : "余额不足");
			}
			card.put("balance", balance.subtract(amount).toPlainString());
			String account = card.getString("account");
			return new JSONObject().put("respCode", "0000").put("respMsg", "交易成功").put("orderId", LifeStore.hex(8))
					.put("card", account.substring(0, 4) + "****" + account.substring(account.length() - 4))
					.put("amount", amount.toPlainString());
		}
	}

	/** The pay values: one JSON object, one JSON array (PAY_KEYS order) or positional strings. */
	private static JSONObject payFields(List<String> p) throws Exception {
		if (p.size() == 1 && p.get(0).startsWith("{")) {
			return new JSONObject(p.get(0));
		}
		JSONArray values = p.size() == 1 && p.get(0).startsWith("[") ? new JSONArray(p.get(0)) : new JSONArray(p);
		JSONObject fields = new JSONObject();
		for (int i = 0; i < PAY_KEYS.length && i < values.length(); i++) {
			fields.put(PAY_KEYS[i], values.optString(i));
		}
		return fields;
	}

	/** Decrypts a PIN block (PKCS#1 type 2, raw RSA with a PIN key, Base64) and compares it. */
	private boolean pinMatches(String encrypted, String card, String pin) {
		try {
			String text = encrypted;
			while (text.length() % 4 != 0) {
				text += "=";
			}
			BigInteger block = new BigInteger(1, Base64.getDecoder().decode(text));
			for (PrivateKey key : new PrivateKey[] { cpPinKey, ebppPinKey }) {
				RSAPrivateKey k = (RSAPrivateKey) key;
				byte[] m = block.modPow(k.getPrivateExponent(), k.getModulus()).toByteArray();
				if (m.length > 9 && m[0] == 2 && m[m.length - 9] == 0
						&& Arrays.equals(Arrays.copyOfRange(m, m.length - 8, m.length), pinBlock(pin, card))) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/** ISO-0 style: length and PIN digits (F-padded) XOR the 12 card digits before the check digit. */
	static byte[] pinBlock(String pin, String card) {
		String field = String.format("%02X", pin.length()) + (pin + "FFFFFFFFFFFFFF").substring(0, 14);
		String pan = "0000" + ("00" + card).substring(("00" + card).length() - 13, ("00" + card).length() - 1);
		byte[] a = new BigInteger("1" + field, 16).toByteArray();
		byte[] b = new BigInteger("1" + pan, 16).toByteArray();
		byte[] block = new byte[8];
		for (int i = 0; i < 8; i++) {
			block[i] = (byte) (a[a.length - 8 + i] ^ b[b.length - 8 + i]);
		}
		return block;
	}

	/** The certificate with its MAC spread over it: 8 times 50 certificate bytes and 1 MAC byte, then the rest. */
	private static byte[] puzzle(byte[] certificate, String macKey) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(macKey.getBytes("UTF-8"));
		byte[] k1 = Arrays.copyOfRange(key, 0, 8), k2 = Arrays.copyOfRange(key, 8, 16);
		byte[] padded = Arrays.copyOf(certificate, (certificate.length + 7) / 8 * 8);
		Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1, "DES"), new IvParameterSpec(new byte[8]));
		byte[] last = Arrays.copyOfRange(des.doFinal(padded), padded.length - 8, padded.length);
		Cipher ecb = Cipher.getInstance("DES/ECB/NoPadding");
		ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k2, "DES"));
		last = ecb.doFinal(last);
		ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1, "DES"));
		byte[] mac = ecb.doFinal(last);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 8; i++) {
			out.write(certificate, 50 * i, 50);
			out.write(mac[i]);
		}
		out.write(certificate, 400, certificate.length - 400);
		return out.toByteArray();
	}

	/** [len|3DES(strings)][len|SHA1withRSA signature of the ciphertext], checked with the issued key. */
	private static List<String> verifiedStrings(Conn conn, ByteBuffer payload) throws Exception {
		byte[] cipherText = readBytes(payload), signature = readBytes(payload);
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(conn.publicKey);
		verifier.update(cipherText);
		if (!verifier.verify(signature)) {
			throw new Refused("10000003", "签名验证失败");
		}
		return strings(des(false, conn.desKey, cipherText));
	}

	private byte[] rsaDecrypt(byte[] data) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, serverKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 128 <= data.length; i += 128) {
			out.write(rsa.doFinal(data, i, 128));
		}
		return out.toByteArray();
	}

	/** 3DES/ECB/PKCS5 with a double-length key expanded to K1K2K1. */
	static byte[] des(boolean encrypt, byte[] key, byte[] data) throws Exception {
		byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return c.doFinal(data);
	}

	/** [len|"N"] then N times [len|3DES(segment)]. */
	static byte[] segmented(byte[] key, byte[] plain) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = Math.max(1, (plain.length + 255) / 256);
		out.write(strs(String.valueOf(count)));
		for (int i = 0; i < count; i++) {
			out.write(lenBytes(des(true, key, Arrays.copyOfRange(plain, i * 256, Math.min(plain.length, i * 256 + 256)))));
		}
		return out.toByteArray();
	}

	private static JSONObject json(List<String> p) throws Exception {
		return new JSONObject(p.isEmpty() ? "{}" : p.get(0));
	}

	private static int indexOf(JSONArray list, String id) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static int nextId(JSONArray list) {
		int max = 0;
		for (int i = 0; i < list.length(); i++) {
			max = Math.max(max, Integer.parseInt(list.optJSONObject(i).optString("id", "0")));
		}
		return max + 1;
	}

	static List<String> strings(byte[] data) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(data);
		List<String> list = new ArrayList<String>();
		while (b.hasRemaining()) {
			list.add(new String(readBytes(b), "UTF-8"));
		}
		return list;
	}

	static byte[] readBytes(ByteBuffer b) {
		byte[] data = new byte[b.getInt()];
		b.get(data);
		return data;
	}

	static byte[] strs(String... values) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String v : values) {
			out.write(lenBytes(v.getBytes("UTF-8")));
		}
		return out.toByteArray();
	}

	static byte[] lenBytes(byte[] data) {
		return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static byte[] ok(String funCode, byte[] payload) throws Exception {
		return concat((funCode + "00000000").getBytes("UTF-8"), payload);
	}

	private static byte[] error(String funCode, String code, String message) {
		try {
			return concat((funCode + code).getBytes("UTF-8"), lenBytes(message.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
