/*
 * Stand-in for the life module's content/session JSON server (plug.net.httpURL.json, the URL in
 * AppCommon.channelId): UTF-8 JSON posted in, {"messageID","resCode","head":{"resMsg"},"message"}
 * out. Each messageID has a handler; other classes add theirs with register.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsonServer implements HttpHandler {
	/** Answers one messageID: reads the request, fills the reply (resCode "0" and an empty message to start with). */
	public interface Handler {
		void handle(JSONObject request, JSONObject reply) throws Exception;
	}

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final LifeStore store;

	JsonServer(LifeStore store) {
		this.store = store;
		register("RYT.CHECK", this::checkSession);
		register("FP02102", this::cityList);
	}

	public void register(String messageID, Handler handler) {
		handlers.put(messageID, handler);
	}

	/** Marks the reply as refused, with the text the client shows. */
	public static void refuse(JSONObject reply, String message) throws Exception {
		reply.put("resCode", "1");
		reply.getJSONObject("head").put("resMsg", message);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject request;
		try {
			request = new JSONObject(new String(LifeServers.readAll(ex.getRequestBody()), "UTF-8"));
		} catch (Exception e) {
			LifeServers.send(ex, 400, "text/plain", "not JSON".getBytes("UTF-8"));
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			String id = request.optString("messageID");
			reply.put("messageID", id).put("resCode", "0")
					.put("head", new JSONObject().put("resMsg", "交易成功")).put("message", new JSONObject());
			Handler handler = handlers.get(id);
			if (handler == null) {
				refuse(reply, "不支持的交易：" + id);
			} else {
				handler.handle(request, reply);
			}
		} catch (Exception e) {
			try {
				refuse(reply, "交易失败：" + e.getMessage());
			} catch (Exception ignored) {
			}
		}
		LifeServers.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	/** RYT.CHECK: is the customer's web session (id, devId, key = token, timestamp) still open? */
	private void checkSession(JSONObject request, JSONObject reply) throws Exception {
		boolean open = store.checkSession(request.optString("id"), request.optString("devId"),
				request.optString("key"), request.optString("timestamp"));
		reply.getJSONObject("message").put("status", open ? "1" : "0");
		if (!open) {
			reply.getJSONObject("head").put("resMsg", "会话已超时，请重新登录！");
		}
	}

	/** FP02102: the cities, by index letter. */
	private void cityList(JSONObject request, JSONObject reply) throws Exception {
		synchronized (store) {
			reply.put("message", new JSONObject(store.cities.toString()));
		}
	}
}
