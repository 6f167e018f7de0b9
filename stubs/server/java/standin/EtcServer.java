/*
 * Stand-in for the ETC (highway toll card) recharge endpoint (plug.net.httpURL.etc). Request: JSON
 * {"funCode":...,"data":{the page's params}}; reply {"resCode","resMsg","data"}.
 * ETC001 looks up a card (cardNo): balance and recharges; ETC002 recharges it (cardNo, amount).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;

class EtcServer implements HttpHandler {
	private final LifeStore store;

	EtcServer(LifeStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(LifeServers.readAll(ex.getRequestBody()), "UTF-8"));
			String funCode = request.optString("funCode");
			JSONObject params = request.optJSONObject("data");
			synchronized (store) {
				JSONObject card = params == null ? null : store.etcCards.optJSONObject(params.optString("cardNo"));
				if (card == null) {
					reply.put("resCode", "1").put("resMsg", "ETC卡号不存在");
				} else if (funCode.equals("ETC001")) {
					reply.put("resCode", "0").put("resMsg", "查询成功").put("data", card);
				} else if (funCode.equals("ETC002")) {
					BigDecimal amount = new BigDecimal(params.optString("amount", "0"));
					if (amount.signum() <= 0 || amount.scale() > 2) {
						reply.put("resCode", "1").put("resMsg", "充值金额错误");
					} else {
						card.put("balance", new BigDecimal(card.getString("balance")).add(amount).toPlainString());
						if (!card.has("records")) {
							card.put("records", new JSONArray());
						}
						card.getJSONArray("records").put(new JSONObject().put("orderId", LifeStore.hex(8))
								.put("amount", amount.toPlainString()).put("time", System.currentTimeMillis()));
						reply.put("resCode", "0").put("resMsg", "充值成功").put("data", card);
					}
				} else {
					reply.put("resCode", "1").put("resMsg", "不支持的交易：" + funCode);
				}
			}
		} catch (Exception e) {
			try {
				reply.put("resCode", "1").put("resMsg", "报文格式错误");
			} catch (Exception ignored) {
			}
		}
		LifeServers.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}
}
