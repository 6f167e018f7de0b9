/*
 * Stand-in for the life module's XML server (plug.net.httpURL.xml) and its UPA bank-card endpoint
 * (plug.net.httpURL.UPA). Requests are the client's <req rev seq mid><head/><message/><sign/></req>
 * (UPA: <cupMobiles .../>); replies are <res status="1|0"><message>...</message></res>. Plain field
 * values carry encrypt="P", so the client's XML-to-JSON keeps them as {"content":...}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlServer implements HttpHandler {
	private final LifeStore store;

	/** The UPA endpoint: a bank-card payment order (amount, orderNum) gets a trade number (tnCode). */
	final HttpHandler upa = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			Element root = parse(ex);
			String reply;
			if (root == null || !root.getTagName().equals("cupMobiles")) {
				reply = refused("报文格式错误");
			} else {
				reply = payOrder(root);
			}
			LifeServers.send(ex, 200, "text/xml; charset=utf-8", reply.getBytes("UTF-8"));
		}
	};

	XmlServer(LifeStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Element req = parse(ex);
		String reply;
		if (req == null || !req.getTagName().equals("req")) {
			reply = refused("报文格式错误");
		} else {
			Element head = child(req, "head");
			String userId = text(head, "userId");
			if (!store.checkSession(userId, text(head, "devId"), text(head, "token"), text(head, "timestamp"))) {
				reply = refused("会话已超时，请重新登录！");
			} else if (req.getAttribute("mid").equals("FP02201")) {
				reply = cardList(userId);
			} else if (req.getAttribute("mid").equals("FP99999")) {
				reply = saveOrder(userId, child(req, "message"));
			} else {
				reply = refused("不支持的交易：" + req.getAttribute("mid"));
			}
		}
		LifeServers.send(ex, 200, "text/xml; charset=utf-8", reply.getBytes("UTF-8"));
	}

	/** FP02201: the customer's bound cards. */
	private String cardList(String userId) {
		StringBuilder sb = new StringBuilder("<res status=\"1\"><message><accounts>");
		synchronized (store) {
			JSONArray cards = store.user(userId).optJSONArray("cards");
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.optJSONObject(i);
				sb.append("<account>");
				for (String key : new String[] { "acctType", "account", "allas" }) {
					sb.append('<').append(key).append(" encrypt=\"P\">").append(esc(card.optString(key)))
							.append("</").append(key).append('>');
				}
				sb.append("</account>");
			}
		}
		return sb.append("</accounts></message></res>").toString();
	}

	/** FP99999: an order the client kept is uploaded; the order number must be new for the customer. */
	private String saveOrder(String userId, Element message) {
		JSONObject order = new JSONObject();
		try {
			order.put("phone", userId);
			for (Node n = message.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					order.put(((Element) n).getTagName(), n.getTextContent());
				}
			}
			String orderNum = order.optString("orderNum");
			if (orderNum.length() == 0) {
				return refused("缺少订单号");
			}
			synchronized (store) {
				for (JSONObject o : store.orders) {
					if (o.optString("phone").equals(userId) && o.optString("orderNum").equals(orderNum)) {
						return refused("订单已上送：" + orderNum);
					}
				}
				store.orders.add(order);
			}
			return "<res status=\"1\"><message><orderNum encrypt=\"P\">" + esc(orderNum) + "</orderNum></message></res>";
		} catch (Exception e) {
			return refused("订单格式错误");
		}
	}

	/** UPA: amount (yuan, > 0) and orderNum give a trade number for the pay plug-in. */
	private String payOrder(Element root) {
		String orderNum = root.getAttribute("orderNum");
		BigDecimal amount;
		try {
			amount = new BigDecimal(root.getAttribute("amount"));
		} catch (NumberFormatException e) {
			return refused("金额格式错误");
		}
		if (amount.signum() <= 0 || amount.scale() > 2 || orderNum.length() == 0) {
			return refused("订单信息错误");
		}
		String tn = String.valueOf(System.currentTimeMillis()) + LifeStore.hex(4);
		NamedNodeMap attrs = root.getAttributes();
		StringBuilder sb = new StringBuilder("<res status=\"1\"><message>");
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			sb.append('<').append(a.getNodeName()).append(" encrypt=\"P\">").append(esc(a.getNodeValue()))
					.append("</").append(a.getNodeName()).append('>');
		}
		return sb.append("<tnCode encrypt=\"P\">").append(tn).append("</tnCode></message></res>").toString();
	}

	static String refused(String message) {
		return "<res status=\"0\"><message><resMsg encrypt=\"P\">" + esc(message) + "</resMsg></message></res>";
	}

	private static Element parse(HttpExchange ex) {
		try {
			byte[] body = LifeServers.readAll(ex.getRequestBody());
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
