/*
 * Stand-in for the content-publishing messages of the life JSON server: ADP.GET_TOKEN,
 * RYT.GET_CITIES_BY_DEPID and ADP.GET_APP_LIST, from the catalogue in
 * stubs/server/data/content/catalogue.json (the apps and the cities they are offered in, the
 * customers' branch cities), and each app's package, a zip of stubs/server/data/content/<appid>/
 * (or of the app the client bundles), at the pkg_uri the list gives.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
	static final String PKG_PATH = "/content/pkg/";

	private final LifeServers servers;
	private final JSONObject catalogue;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private int seq;

	ContentServer(LifeServers servers) throws Exception {
		this.servers = servers;
		catalogue = new JSONObject(new String(Files.readAllBytes(new File(dir(), "catalogue.json").toPath()), "UTF-8"));
		servers.json.register("ADP.GET_TOKEN", this::token);
		servers.json.register("RYT.GET_CITIES_BY_DEPID", this::cities);
		servers.json.register("ADP.GET_APP_LIST", this::appList);
		servers.serve(PKG_PATH, this::sendPackage);
	}

	private static File dir() {
		return new File(LifeServers.dataDir(), "content");
	}

	/** ADP.GET_TOKEN: a new token for the device. */
	private void token(JSONObject request, JSONObject reply) throws Exception {
		String token = new BigInteger(64, LifeStore.random).toString(16);
		tokens.add(token);
		reply.getJSONObject("message").put("token", token);
	}

	/** RYT.GET_CITIES_BY_DEPID: the city of the branch that keeps the customer (area); none for a stranger. */
	private void cities(JSONObject request, JSONObject reply) throws Exception {
		JSONArray citys = new JSONArray();
		String code = catalogue.getJSONObject("branches").optString(request.optString("area"), null);
		if (code != null) {
			citys.put(new JSONObject().put("city", new JSONObject().put("id", code).put("name", cityName(code))));
		}
		reply.getJSONObject("message").put("citys", citys);
	}

	private String cityName(String code) throws Exception {
		synchronized (servers.store) {
			for (Iterator letters = servers.store.cities.keys(); letters.hasNext();) {
				JSONArray group = servers.store.cities.getJSONArray((String) letters.next());
				for (int i = 0; i < group.length(); i++) {
					if (group.getJSONObject(i).getString("cityCode").equals(code)) {
						return group.getJSONObject(i).getString("cityName");
					}
				}
			}
		}
		return code;
	}

	/** ADP.GET_APP_LIST: with a token this server gave, one page of the apps offered in the city (area). */
	private void appList(JSONObject request, JSONObject reply) throws Exception {
		if (!tokens.contains(request.optString("token"))) {
			JsonServer.refuse(reply, "令牌无效，请重新获取");
			return;
		}
		JSONArray offered = new JSONArray();
		JSONArray apps = catalogue.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			JSONArray areas = app.optJSONArray("areas");
			boolean here = areas == null;
			for (int j = 0; !here && j < areas.length(); j++) {
				here = areas.getString(j).equals(request.optString("area"));
			}
			if (here) {
				offered.put(app);
			}
		}
		int size = Integer.parseInt(request.optString("page_size", "100"));
		int from = Integer.parseInt(request.optString("page_no", "0")) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(offered.length(), from + size); i++) {
			JSONObject app = offered.getJSONObject(i);
			String id = app.getString("appid");
			page.put(new JSONObject().put("appid", id).put("name", app.getString("name"))
					.put("pkg_sign", md5(pack(id))).put("pkg_uri", servers.url(PKG_PATH + id + ".zip"))
					.put("version", app.getString("version")).put("revision", app.getInt("revision"))
					.put("status", app.getInt("status")));
		}
		synchronized (this) {
			reply.put("seq", String.valueOf(++seq));
		}
		reply.put("key", "").put("sign", "");
		reply.getJSONObject("message").put("total_rows", String.valueOf(offered.length())).put("app_list", page);
	}

	/** An app's files: its folder here, or the app the client bundles (src/main/wwwT/app/<appid>). */
	private static File appDir(String id) {
		File own = new File(dir(), id);
		return own.isDirectory() ? own : new File("src/main/wwwT/app", id);
	}

	/** GET /content/pkg/<appid>.zip: the app's files, zipped. */
	private void sendPackage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PKG_PATH.length());
		String id = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : "";
		if (id.isEmpty() || id.contains("/") || id.contains("..") || !appDir(id).isDirectory()) {
			LifeServers.send(ex, 404, "text/plain", "no such package".getBytes("UTF-8"));
			return;
		}
		LifeServers.send(ex, 200, "application/zip", pack(id));
	}

	private static byte[] pack(String id) throws IOException {
		Path root = appDir(id).toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Path file : files) {
			ZipEntry entry = new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/'));
			entry.setTime(Files.getLastModifiedTime(file).toMillis());
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(file));
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
