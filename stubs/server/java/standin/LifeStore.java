/*
 * Stand-in data of the life module's servers: customers (bound cards, delivery addresses,
 * passengers), the city list, ETC cards, web sessions, SMS codes and uploaded orders. Seeded from
 * stubs/server/data/life-store.json, kept in memory.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeStore {
	/** A web session idle this long is over. */
	static final long SESSION_IDLE_MS = 10 * 60 * 1000;

	JSONObject users;
	JSONObject cities;
	JSONObject etcCards;
	private final File seed;
	/** Orders uploaded (FP99999). */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	static final SecureRandom random = new SecureRandom();

	/** The login values of one customer's web session (the keys of the client's login map). */
	public static class Session {
		public String userId, deviceId, token, timestamp;
		long lastSeen;
	}

	LifeStore(File seed) throws Exception {
		this.seed = seed;
		reset();
	}

	/** Back to the seed data: no sessions, codes or uploaded orders. */
	public synchronized void reset() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		users = data.getJSONObject("users");
		cities = data.getJSONObject("cities");
		etcCards = data.getJSONObject("etcCards");
		sessions.clear();
		smsCodes.clear();
		orders.clear();
	}

	/** A customer the bank knows logs in: a new session. */
	public synchronized Session openSession(String userId, String deviceId) throws Exception {
		Session s = new Session();
		s.userId = userId;
		s.deviceId = deviceId;
		s.token = hex(16);
		s.timestamp = String.valueOf(System.currentTimeMillis());
		s.lastSeen = System.currentTimeMillis();
		sessions.put(userId, s);
		return s;
	}

	/** The customer logs out, or the bank ends the session. */
	public synchronized void closeSession(String userId) {
		sessions.remove(userId);
	}

	/** True when the values are those of the customer's open session; the session is then kept alive. */
	synchronized boolean checkSession(String userId, String deviceId, String token, String timestamp) {
		Session s = sessions.get(userId);
		long now = System.currentTimeMillis();
		if (s == null || now - s.lastSeen > SESSION_IDLE_MS) {
			sessions.remove(userId);
			return false;
		}
		if (!s.deviceId.equals(deviceId) || !s.token.equals(token) || !s.timestamp.equals(timestamp)) {
			return false;
		}
		s.lastSeen = now;
		return true;
	}

	synchronized JSONObject user(String customerId) {
		return users.optJSONObject(customerId);
	}

	/** Issues a 6-digit SMS code for a phone (there is no SMS gateway: the code is logged). */
	public synchronized String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[standin] SMS code for " + phone + ": " + code);
		return code;
	}

	/** The code last sent to the phone, as the phone's owner reads it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Uses up the phone's code; true when it matched. */
	synchronized boolean useSmsCode(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
