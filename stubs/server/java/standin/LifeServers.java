/*
 * Stand-in for the life module's servers (com.lanberix.*): the XML server, the content/session JSON
 * server, the UPA (bank-card) and ETC HTTP endpoints on one HTTP server, and the payment socket
 * server. All bind 127.0.0.1 on free ports. start() runs them once per JVM and points the client at
 * them through the System properties com.lanberix.plug.net.Configuration reads first.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.Executors;

public final class LifeServers {
	public static final String XML_PATH = "/nms-mb3/mbs";
	public static final String JSON_PATH = "/nms-mb3/psaction";
	public static final String UPA_PATH = "/upa";
	public static final String ETC_PATH = "/gwj/entry";

	private static LifeServers running;

	public final LifeStore store;
	public final JsonServer json;
	public final XmlServer xml;
	public final SocketServer socket;
	public final int httpPort;
	public final int socketPort;
	private final HttpServer http;

	/** Starts the servers (once per JVM) and sets the client's System properties. */
	public static synchronized LifeServers start() {
		if (running == null) {
			try {
				running = new LifeServers();
			} catch (Exception e) {
				throw new IllegalStateException("life servers did not start", e);
			}
		}
		return running;
	}

	private LifeServers() throws Exception {
		store = new LifeStore(new File(dataDir(), "life-store.json"));
		json = new JsonServer(store);
		xml = new XmlServer(store);
		socket = new SocketServer(store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		http.createContext(JSON_PATH, json);
		http.createContext(XML_PATH, xml);
		http.createContext(UPA_PATH, xml.upa);
		http.createContext(ETC_PATH, new EtcServer(store));
		http.start();
		httpPort = http.getAddress().getPort();
		socketPort = socket.port;
		System.setProperty("plug.net.httpURL.xml", url(XML_PATH));
		System.setProperty("plug.net.httpURL.json", url(JSON_PATH));
		System.setProperty("plug.net.httpURL.UPA", url(UPA_PATH));
		System.setProperty("plug.net.httpURL.etc", url(ETC_PATH));
		System.setProperty("plug.net.socket.add", "[\"127.0.0.1:" + socketPort + "\"]");
		new ContentServer(this);
	}

	/** The address of a path on the HTTP server. */
	public String url(String path) {
		return "http://127.0.0.1:" + httpPort + path;
	}

	/** Serves one more path (e.g. package downloads) on the HTTP server. */
	public void serve(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** stubs/server/data, from the module folder (the working folder of tests and the start command). */
	public static File dataDir() {
		return new File(System.getProperty("standin.data", "stubs/server/data"));
	}

	static PrivateKey readKey(String name) throws Exception {
		String pem = new String(Files.readAllBytes(new File(dataDir(), name).toPath()), "US-ASCII");
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
