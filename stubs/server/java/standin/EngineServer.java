/*
 * Stand-in for the engine's bank server (com.zalnolia.*: HttpRequester, HandshakeClient and the
 * jobs on top of them), doing the work the client's code expects: the handshake (EngineHandshake),
 * the counter prefix and the MACs of every request and reply, AES-sealed pages both ways, the
 * per-field keys (get_keys, dynamickey), login (checking the customer's password, then opening
 * the customer's session with the life module's servers, LifeServers), keep-alive and logout
 * (ending the customer's login, not the secure session), form posts answered with
 * a page computed from the decrypted fields, script, image and offline-resource downloads, and
 * errors in the <error string="..."/> form. Pages, scripts and files are served from
 * stubs/server/data/engine. It binds 127.0.0.1 on a free port; the client's HttpURLConnection
 * reaches it through the JVM's proxy settings (http.proxyHost/http.proxyPort), so the config's
 * SERVER_URI stays as it is and the server reads absolute request URIs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.CertUtil;
import com.zalnolia.tools.crypto.KeyDerivation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class EngineServer {

	/** What the server keeps of one client session. */
	static final class Session {
		final String id;
		byte[] clientHello, serverHello, clientRandom, serverRandom;
		byte[] keyBlock, clientKey, clientIv, clientMac, serverKey, serverIv, serverMac;
		/** Keys of submitted fields, from get_keys (EMPView) and dynamickey (Lua). */
		byte[] fieldKey, dynamicKey;
		final Set<Long> counters = Collections.synchronizedSet(new HashSet<Long>());
		volatile boolean open;
		/** The customer logged in with this session (/ebank_s/login). */
		volatile String customer;

		Session(String id) {
			this.id = id;
		}
	}

	/** One request as read: its path, its body without the counter, and whether the body was sealed. */
	private static final class Call {
		String path;
		String text;
		Session session;
		boolean sealed;
		/** The unsealed body as bytes (a smart-card frame is not text). */
		byte[] bytes;
	}

	private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>");
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final Pattern COOKIE = Pattern.compile("_session_id=([^;\\s]*)");
	private static final Pattern PLACE = Pattern.compile("\\$\\{(\\w+)\\}");

	/** The page sent with the handshake, a file of data/engine/pages. */
	public volatile String home = "home.xml";
	/** When set, the server presents a certificate its CA never signed. */
	public volatile boolean rogueCertificate;
	/** The fields of the last form or post, decrypted and decoded by their encryptMode. */
	public volatile Map<String, String> fields = new HashMap<String, String>();
	/** "METHOD /path" of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Keep-alive requests answered. */
	public volatile int keepAlives;

	private final HttpServer http;
	private final File root;
	private final PrivateKey key;
	private final byte[] certificate;
	private final byte[] rogue;
	private final EngineHandshake handshake;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** encryptMode of every named input of the served pages. */
	private final Map<String, String> modes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	/** Starts a server on a free port of 127.0.0.1 and points the client's HTTP connections at it. */
	public static EngineServer start() {
		try {
			EngineServer server = new EngineServer(new File(System.getProperty("standin.data", "stubs/server/data")));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
			return server;
		} catch (Exception e) {
			throw new IllegalStateException("engine server did not start", e);
		}
	}

	private EngineServer(File data) throws Exception {
		root = new File(data, "engine");
		File keys = data.getParentFile();
		key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Files.readAllBytes(new File(keys, "server-key.pk8").toPath())));
		certificate = Files.readAllBytes(new File(keys, "server-cert.der").toPath());
		rogue = Files.readAllBytes(new File(data, "rogue-cert.der").toPath());
		handshake = new EngineHandshake(this, key);
		scanModes(root);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-engine");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	/** Stops the server and takes the proxy settings back. */
	public void stop() {
		http.stop(0);
		if (String.valueOf(http.getAddress().getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Ends every secure session, as the bank does with idle ones: their next request is answered timeout. */
	public void endSessions() {
		sessions.clear();
	}

	/** Forgets the sessions clients could resume: a resume is then answered 0x01. */
	public void forgetResumes() {
		handshake.forgetResumes();
	}

	/** The modulus (hex) of the key the server decrypts "E" fields with, for the client's hsmclikey setting. */
	public String fieldKeyModulus() throws Exception {
		return ((RSAPublicKey) CertUtil.readCertificate(new ByteArrayInputStream(certificate)).getPublicKey())
				.getModulus().toString(16);
	}

	byte[] certificate() {
		return rogueCertificate ? rogue : certificate;
	}

	/** A page file of data/engine/pages. */
	String page(String name) throws IOException {
		return read(new File(root, "pages/" + name));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			requests.add(method + " " + path);
			byte[] body = readAll(ex.getRequestBody());
			Session s = sessions.get(cookie(ex));
			if (path.startsWith("/user/")) {
				handshake(ex, path, new String(body, "UTF-8"), s);
			} else if (method.equals("GET") && !path.startsWith("/ebank_s/")) {
				File file = new File(root, path);
				if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
					send(ex, 404, "text/plain", new byte[0], null);
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "text/plain; charset=UTF-8",
							Files.readAllBytes(file.toPath()), live(s));
				}
			} else {
				Call call = open(ex, path, new String(body, "UTF-8"), s);
				if (call != null && call.sealed && path.startsWith("/sd/")) {
					// a smart-card frame (sd:hxPostSyn/hxPostAsyn), answered from the template sd/...
					Map<String, String> frame = CardFrames.fields(call.bytes);
					if (frame == null) {
						error(ex, "报文校验失败", s);
					} else {
						fields = frame;
						byte[] reply = CardFrames.reply(fill(new File(root, path + ".xml"), frame));
						send(ex, 200, "text/plain; charset=UTF-8", Base642.encodeToString(
								AesCipher.encrypt(reply, s.serverKey, s.serverIv)).getBytes("UTF-8"), live(s));
					}
				} else if (call != null) {
					String reply = answer(ex, call);
					if (call.sealed) {
						reply = AesCipher.encryptString(reply, s.serverKey, s.serverIv);
					}
					send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes("UTF-8"), live(s));
				}
			}
		} catch (EngineHandshake.Refused e) {
			error(ex, e.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			error(ex, "服务器内部错误", null);
		}
	}

	private void handshake(HttpExchange ex, String path, String body, Session old) throws Exception {
		byte[] in = Base642.decodeToBytes(body);
		byte[] out;
		if (path.equals("/user/hello") || path.equals("/user/handshake")) {
			Session s = new Session(Long.toHexString(random.nextLong()));
			sessions.put(s.id, s);
			out = path.equals("/user/hello") ? handshake.hello(s, in) : handshake.resume(s, in);
		} else if (path.equals("/user/exchange") && old != null && !old.open) {
			out = handshake.exchange(old, in);
		} else {
			throw new EngineHandshake.Refused("握手顺序错误");
		}
		send(ex, 200, "application/octet-stream", out, null);
	}

	/**
	 * Reads a request of a session: strips and checks the counter, checks the MAC, unseals the
	 * body. Answers and returns null when the session is gone (timeout) or the request is refused.
	 */
	private Call open(HttpExchange ex, String path, String body, Session s) throws Exception {
		Call call = new Call();
		call.path = path;
		call.session = s;
		call.text = body;
		if (live(s) == null) {
			if (path.equals("/ota/resource_update")) {
				call.text = stripCounter(body);
				return call;
			}
			ex.getResponseHeaders().set("X-Emp-Signature", "timeout");
			send(ex, 200, "text/plain; charset=UTF-8", "timeout".getBytes("UTF-8"), null);
			return null;
		}
		if (body.length() > 0) {
			String mac = ex.getRequestHeaders().getFirst("X-Emp-Signature");
			String expected = KeyDerivation.macString(body, s.clientMac, "HmacSHA1");
			if (mac == null || !MessageDigest.isEqual(mac.getBytes("UTF-8"), expected.getBytes("UTF-8"))) {
				error(ex, "报文校验失败", s);
				return null;
			}
			call.text = stripCounter(body);
			if (call.text.length() == body.length()
					|| !s.counters.add(readCounter(body.substring(0, 12)))) {
				error(ex, "报文序号错误", s);
				return null;
			}
			try {
				byte[] sealed = Base642.decodeToBytes(call.text);
				if (Base642.encodeToString(sealed).equals(call.text)) {
					call.bytes = AesCipher.decrypt(sealed, s.clientKey, s.clientIv);
					call.text = new String(call.bytes, "UTF-8");
					call.sealed = true;
				}
			} catch (Exception plain) {
				// a plain body (utility:post, get_keys) is answered in plain
			}
		}
		return call;
	}

	/** The answer to a request of an open session (or the public resource list). */
	private String answer(HttpExchange ex, Call call) throws Exception {
		Session s = call.session;
		Map<String, String> form = parse(call.text);
		if (call.path.equals("/ebank_s/logout")) {
			// the customer's login ends; the secure session goes on
			if (s.customer != null) {
				LifeServers.start().store.closeSession(s.customer);
				s.customer = null;
			}
			return "ok";
		} else if (call.path.equals("/ebank_s/entrance")) {
			return page("login.xml");
		} else if (call.path.equals("/ebank_s/keep_session")) {
			keepAlives++;
			return "ok";
		} else if (call.path.equals("/phone/get_keys") || call.path.equals("/user_s/dynamickey")) {
			byte[] serverRandom = new byte[32];
			random.nextBytes(serverRandom);
			byte[] seed = EngineHandshake.concat(Base642.decodeToBytes(form.get("clientrandom")), serverRandom);
			boolean page = call.path.equals("/phone/get_keys");
			byte[] derived = KeyDerivation.derive(s.keyBlock,
					page ? KeyDerivation.defaultSalt() : KeyDerivation.defaultVersion(), seed, 48);
			if (page) {
				s.fieldKey = derived;
			} else {
				s.dynamicKey = derived;
			}
			return "<keys serverrandom=\"" + Base642.encodeToString(serverRandom) + "\"/>";
		} else if (call.path.equals("/ota/resource_update")) {
			return resources(ex, call.text);
		}
		File template = new File(root, call.path + ".xml");
		if (!template.isFile()) {
			return "<error string=\"没有这项服务\"/>";
		}
		Map<String, String> decoded = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> f : form.entrySet()) {
			decoded.put(f.getKey(), decode(s, modes.get(f.getKey()), f.getValue()));
		}
		if (call.path.equals("/ebank_s/login")) {
			// a known customer whose password the page sealed (mode A0: its MD5) logs in, which opens
			// the customer's session with the life module's servers
			LifeStore store = LifeServers.start().store;
			JSONObject customer = store.user(decoded.get("user"));
			if (customer == null || !md5(customer.optString("password")).equalsIgnoreCase(decoded.get("password"))) {
				call.sealed = false;
				return "<error string=\"用户名或密码错误\"/>";
			}
			LifeStore.Session life = store.openSession(decoded.get("user"), decoded.get("deviceId"));
			s.customer = life.userId;
			decoded.put("token", life.token);
			decoded.put("timestamp", life.timestamp);
		}
		fields = decoded;
		String reply = fill(template, decoded);
		if (reply.contains("<error")) {
			call.sealed = false;
		}
		return reply;
	}

	/** The template with each ${field} replaced by that field. */
	private static String fill(File template, Map<String, String> fields) throws IOException {
		StringBuffer out = new StringBuffer();
		Matcher m = PLACE.matcher(read(template));
		while (m.find()) {
			String v = fields.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : escape(v)));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * A field as the client sealed it (EMPView.encryptField, HtmlElement.decodeByMode): modes
	 * ending in 1 are AES under a field key, those ending in 0 never are; then "A" is the MD5 of
	 * the value (hex, kept as is) and "E" the value under the server's RSA key.
	 */
	private String decode(Session s, String mode, String value) throws Exception {
		String opened = unseal(value, s.fieldKey);
		if (opened == null) {
			opened = unseal(value, s.dynamicKey);
		}
		if (mode == null || !mode.matches("01|A[01]|E[01]|AE[01]")) {
			return opened != null ? opened : value;
		}
		int hex = (mode.startsWith("A") ? 32 : 0) + (mode.contains("E") ? 512 : 0);
		if (mode.endsWith("1")) {
			if (opened == null) {
				return "?";
			}
			value = opened;
		} else if (!value.matches("[0-9A-F]{" + hex + "}")) {
			return "?";
		}
		if (!mode.contains("E")) {
			return value;
		}
		String plain;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key);
			plain = new String(rsa.doFinal(hexBytes(value.substring(value.length() - 512))), "UTF-8");
		} catch (Exception e) {
			return "?";
		}
		if (mode.startsWith("A") && !value.substring(0, 32).equalsIgnoreCase(md5(plain))) {
			return "?";
		}
		return plain;
	}

	private static String unseal(String value, byte[] key) {
		if (value == null || key == null) {
			return null;
		}
		try {
			byte[] sealed = Base642.decodeToBytes(value);
			if (!Base642.encodeToString(sealed).equals(value)) {
				return null;
			}
			return new String(AesCipher.decrypt(sealed, Arrays.copyOf(key, 32), Arrays.copyOfRange(key, 32, 48)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The offline-resource list: every file of data/engine/ota/res with its URL and revision
	 * (the MD5 hex OfflineResourceManager compares); those whose revision the client's stored
	 * desc lacks are to be downloaded.
	 */
	private String resources(HttpExchange ex, String body) throws Exception {
		int end = body.indexOf("&platform=");
		String descText = body.startsWith("desc=") && end > 5 ? body.substring(5, end) : "";
		JSONObject desc = descText.length() > 1 ? new JSONObject(descText) : new JSONObject();
		JSONObject download = new JSONObject();
		JSONObject server = new JSONObject();
		String host = ex.getRequestHeaders().getFirst("Host");
		File[] files = new File(root, "ota/res").listFiles();
		for (File f : files == null ? new File[0] : files) {
			String rev = KeyDerivation.encodeToString(KeyDerivation.digest(Files.readAllBytes(f.toPath())));
			String path = "/ota/res/" + f.getName();
			server.put(f.getName(), new JSONObject().put("path", path).put("rev", rev));
			JSONObject had = desc.optJSONObject(f.getName());
			if (had == null || !rev.equalsIgnoreCase(had.optString("rev"))) {
				download.put(f.getName(), "http://" + host + path);
			}
		}
		return new JSONObject().put("mustupdate", "1").put("download", download).put("server", server).toString();
	}

	private void error(HttpExchange ex, String message, Session s) throws IOException {
		send(ex, 200, "text/plain; charset=UTF-8", ("<error string=\"" + message + "\"/>").getBytes("UTF-8"), live(s));
	}

	/** Sends a reply, with its MAC when it belongs to an open session. */
	private static void send(HttpExchange ex, int status, String type, byte[] body, Session s) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (s != null && !ex.getResponseHeaders().containsKey("X-Emp-Signature")) {
			try {
				ex.getResponseHeaders().set("X-Emp-Signature",
						Base642.encodeToString(KeyDerivation.hmac(body, s.serverMac, "HmacSHA1")));
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Session live(Session s) {
		return s != null && s.open && sessions.containsKey(s.id) ? s : null;
	}

	private static String cookie(HttpExchange ex) {
		String c = ex.getRequestHeaders().getFirst("X-Emp-Cookie");
		Matcher m = COOKIE.matcher(c == null ? String.valueOf(ex.getRequestHeaders().getFirst("Cookie")) : c);
		return m.find() ? m.group(1) : "";
	}

	/** The body without the counter prefix: 12 characters, the Base64 of an 8-byte number. */
	private static String stripCounter(String body) {
		return body.length() >= 12 && body.substring(0, 12).matches("[A-Za-z0-9+/]{11}=") ? body.substring(12) : body;
	}

	private static long readCounter(String prefix) {
		long n = 0;
		for (byte b : Base642.decodeToBytes(prefix)) {
			n = (n << 8) | (b & 0xff);
		}
		return n;
	}

	/** name=value&... with URL-encoded values (the trailing '&' allowed). */
	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private void scanModes(File dir) throws IOException {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				scanModes(f);
			} else if (f.getName().endsWith(".xml")) {
				Matcher input = INPUT.matcher(read(f));
				while (input.find()) {
					Map<String, String> attrs = new HashMap<String, String>();
					Matcher a = ATTR.matcher(input.group());
					while (a.find()) {
						attrs.put(a.group(1), a.group(2));
					}
					if (attrs.containsKey("name") && attrs.containsKey("encryptMode")) {
						modes.put(attrs.get("name"), attrs.get("encryptMode"));
					}
				}
			}
		}
	}

	private static String md5(String text) throws Exception {
		return KeyDerivation.encodeToString(KeyDerivation.md5(text.getBytes("UTF-8")));
	}

	private static byte[] hexBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
