/*
 * Stand-in for the engine server's side of the session handshake that
 * com.zalnolia.tools.data.HandshakeClient speaks: hello, key exchange and resume. It uses the
 * project's own message codes and key derivation (com.zalnolia.tools.crypto) and presents the
 * server certificate signed by the stand-in CA (stubs/server/README.md).
 */
package standin;

import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.HandshakeType;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.crypto.RecordTypes;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;

final class EngineHandshake {

	/** Thrown for a handshake the server refuses; its text goes back in the error form. */
	static final class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private static final byte[] VERSION = { 1, 1 };
	private static final byte[] SUITE = RecordTypes.cipherSuiteFirst;

	private final EngineServer server;
	private final PrivateKey key;
	private final SecureRandom random = new SecureRandom();
	/** The server randoms handed out in key exchanges: each may resume one session once. */
	private final Set<String> resumable = Collections.synchronizedSet(new HashSet<String>());

	EngineHandshake(EngineServer server, PrivateKey key) {
		this.server = server;
		this.key = key;
	}

	/** Forgets every session a client could resume: its next resume is answered 0x01. */
	void forgetResumes() {
		resumable.clear();
	}

	/** /user/hello: server_hello and certificate for the client's hello. */
	byte[] hello(EngineServer.Session s, byte[] body) throws Exception {
		List<byte[]> msgs = read(body);
		byte[] clientHello = expect(msgs, 0, HandshakeType.client_hello);
		s.clientHello = msgs.get(0);
		s.clientRandom = Arrays.copyOfRange(clientHello, 2, 34);
		s.serverRandom = newRandom();
		s.serverHello = concat(serverHello(s), msg(HandshakeType.certificate, server.certificate()));
		return s.serverHello;
	}

	/** /user/exchange: checks the key exchange and finished messages, answers with the keys and the first page. */
	byte[] exchange(EngineServer.Session s, byte[] body) throws Exception {
		if (s.serverHello == null) {
			throw new Refused("握手顺序错误");
		}
		List<byte[]> msgs = read(body);
		byte[] master = masterSecret(expect(msgs, 0, HandshakeType.client_key_exchange), s.clientRandom, s.serverRandom);
		checkFinished(master, concat(s.clientHello, s.serverHello), msgs);
		return finish(s, master, s.clientRandom, s.serverRandom, concat(s.clientHello, s.serverHello, body), new byte[0]);
	}

	/**
	 * /user/handshake: a client holding a server random from an earlier key exchange starts a new
	 * session from it; an unknown random is answered with the single byte 0x01 (full handshake).
	 */
	byte[] resume(EngineServer.Session s, byte[] body) throws Exception {
		List<byte[]> msgs = read(body);
		byte[] clientHello = expect(msgs, 0, HandshakeType.client_hello);
		byte[] exchange = expect(msgs, 1, HandshakeType.client_key_exchange);
		byte[] plain = decryptKeyExchange(exchange);
		byte[] saved = Arrays.copyOfRange(plain, 48, 80);
		if (!resumable.remove(Base642.encodeToString(saved))) {
			return new byte[] { 1 };
		}
		s.clientRandom = Arrays.copyOfRange(clientHello, 2, 34);
		byte[] master = masterSecret(exchange, s.clientRandom, saved);
		checkFinished(master, new byte[0], msgs);
		s.serverRandom = newRandom();
		byte[] lead = concat(serverHello(s), msg(HandshakeType.certificate, server.certificate()));
		return finish(s, master, s.clientRandom, s.serverRandom, concat(body, lead), lead);
	}

	/**
	 * The server's last flight: key exchange (sealed with the master secret), change cipher
	 * spec, finished and the first page; the session keys are derived as the client does.
	 */
	private byte[] finish(EngineServer.Session s, byte[] master, byte[] clientRandom, byte[] serverRandom,
			byte[] hashed, byte[] lead) throws Exception {
		byte[] next = newRandom();
		byte[] keyBlock = concat(VERSION, bytes(46));
		byte[] signed = concat(next, keyBlock);
		byte[] plain = concat(signed, KeyDerivation.hmac(signed, Arrays.copyOfRange(master, 48, 68), "HmacSHA1"));
		byte[] ske = msg(HandshakeType.server_key_exchange,
				AesCipher.encrypt(plain, Arrays.copyOfRange(master, 0, 32), Arrays.copyOfRange(master, 32, 48)));
		byte[] ccs = msg(HandshakeType.ChangeCipherSpec, new byte[1]);

		byte[] seed = concat(clientRandom, serverRandom);
		byte[] verifyData = KeyDerivation.prf(keyBlock, KeyDerivation.verifyDataLabel(), seed, 48);
		byte[] block = KeyDerivation.prf(verifyData, KeyDerivation.keyExpansionLabel(), seed, 136);
		s.keyBlock = keyBlock;
		s.clientKey = Arrays.copyOfRange(block, 0, 32);
		s.clientIv = Arrays.copyOfRange(block, 32, 48);
		s.clientMac = Arrays.copyOfRange(block, 48, 68);
		s.serverKey = Arrays.copyOfRange(block, 68, 100);
		s.serverIv = Arrays.copyOfRange(block, 100, 116);
		s.serverMac = Arrays.copyOfRange(block, 116, 136);

		byte[] fin = msg(HandshakeType.finished, KeyDerivation.prf(verifyData, KeyDerivation.serverFinishedLabel(),
				hashes(concat(hashed, ske, ccs)), 12));
		byte[] page = server.page(server.home).getBytes("UTF-8");
		byte[] init = msg(HandshakeType.InitContent, AesCipher.encrypt(page, s.serverKey, s.serverIv));
		resumable.add(Base642.encodeToString(next));
		s.open = true;
		return concat(lead, ske, ccs, fin, init);
	}

	private byte[] serverHello(EngineServer.Session s) throws Exception {
		byte[] sid = s.id.getBytes("UTF-8");
		return msg(HandshakeType.server_hello, concat(VERSION, s.serverRandom, new byte[] { (byte) sid.length }, sid, SUITE));
	}

	/** The 48-byte pre-master secret (the server random it names must be expected) made into the 68-byte master. */
	private byte[] masterSecret(byte[] exchange, byte[] clientRandom, byte[] serverRandom) throws Exception {
		byte[] plain = decryptKeyExchange(exchange);
		if (plain.length != 81 || !Arrays.equals(Arrays.copyOfRange(plain, 48, 80), serverRandom)) {
			throw new Refused("密钥交换数据错误");
		}
		return KeyDerivation.prf(Arrays.copyOfRange(plain, 0, 48), KeyDerivation.masterSecretLabel(),
				concat(clientRandom, serverRandom), 68);
	}

	private byte[] decryptKeyExchange(byte[] exchange) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		try {
			return rsa.doFinal(exchange);
		} catch (Exception e) {
			throw new Refused("密钥交换数据错误");
		}
	}

	/** The client's finished message must be the PRF of everything the client sent and received before it. */
	private static void checkFinished(byte[] master, byte[] before, List<byte[]> msgs) throws Exception {
		byte[] sent = new byte[0];
		for (byte[] m : msgs) {
			if (m[0] == code(HandshakeType.finished)) {
				byte[] expected = KeyDerivation.prf(master, KeyDerivation.clientFinishedLabel(),
						hashes(concat(before, sent)), 12);
				if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(m, 5, m.length))) {
					throw new Refused("握手校验失败");
				}
				return;
			}
			sent = concat(sent, m);
		}
		throw new Refused("握手校验失败");
	}

	private byte[] newRandom() {
		int time = (int) (System.currentTimeMillis() / 1000);
		return concat(new byte[] { (byte) (time >>> 24), (byte) (time >>> 16), (byte) (time >>> 8), (byte) time },
				bytes(28));
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	static byte code(HandshakeType type) {
		return RecordTypes.messageTypeCodes[type.ordinal()];
	}

	/** [type code][4-byte big-endian length][body]. */
	static byte[] msg(HandshakeType type, byte[] body) {
		int n = body.length;
		return concat(new byte[] { code(type), (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n }, body);
	}

	/** The messages of a flight, each whole (header and body). */
	static List<byte[]> read(byte[] data) throws Refused {
		List<byte[]> msgs = new ArrayList<byte[]>();
		for (int at = 0; at < data.length;) {
			if (at + 5 > data.length) {
				throw new Refused("握手数据错误");
			}
			int n = ((data[at + 1] & 0xff) << 24) | ((data[at + 2] & 0xff) << 16) | ((data[at + 3] & 0xff) << 8)
					| (data[at + 4] & 0xff);
			if (n < 0 || at + 5 + n > data.length) {
				throw new Refused("握手数据错误");
			}
			msgs.add(Arrays.copyOfRange(data, at, at + 5 + n));
			at += 5 + n;
		}
		return msgs;
	}

	/** The body of message i, which must be of the given type. */
	private static byte[] expect(List<byte[]> msgs, int i, HandshakeType type) throws Refused {
		if (msgs.size() <= i || msgs.get(i)[0] != code(type)) {
			throw new Refused("握手数据错误");
		}
		byte[] m = msgs.get(i);
		return Arrays.copyOfRange(m, 5, m.length);
	}

	private static byte[] hashes(byte[] data) throws Exception {
		return concat(KeyDerivation.md5(data), KeyDerivation.sha1(data));
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
