// Stand-in for the app's server (UrlConstants.BASE_URL and the getServer2 address): a small
// in-memory server on 127.0.0.1 that answers the app's form POSTs, seeded from seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {
	private static final String PATH = "/app-consumer";
	private final HttpServer server;
	private final JSONObject seed;
	private final List<JSONObject> accounts, customers, orders, services, history, messages;
	private final Map<String, JSONObject> sessions = new HashMap<>(); // openId -> account
	private final Map<String, byte[]> images = new HashMap<>();
	private final Set<String> deleted = new HashSet<>(); // translatorId/messageId of deleted system messages
	private final List<String> advices = new ArrayList<>();
	private int nextId = 9000;

	private AppServer(int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.seed",
				"stubs/stubserver/seed.json"))), StandardCharsets.UTF_8));
		accounts = list("translators");
		customers = list("customers");
		orders = list("orders");
		services = list("serviceOrders");
		history = list("orderHistory");
		messages = list("messages");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH + "/", this::handle);
		server.start();
	}

	public static AppServer start(int port) {
		try {
			return new AppServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public String getServerUrl() {
		return baseUrl() + "/getServer2.";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(Integer.parseInt(args[0])).baseUrl());
	}

	// For tests: state the app cannot read back.
	public synchronized String lastSkId(String orderNo) {
		JSONObject o = find(orders, "orderNo", orderNo);
		return o == null ? null : o.optString("skId", null);
	}

	public synchronized boolean isFinished(String orderNo) {
		JSONObject o = find(orders, "orderNo", orderNo);
		return o != null && o.has("endTime");
	}

	public synchronized List<String> advices() {
		return new ArrayList<>(advices);
	}

	public synchronized String password(String account) {
		JSONObject a = find(accounts, "account", account);
		return a == null ? null : a.optString("password");
	}

	private void handle(HttpExchange ex) throws IOException {
		String m = ex.getRequestURI().getPath().substring(PATH.length() + 1);
		byte[] body;
		int status = 200;
		synchronized (this) {
			body = images.get(m);
			if (body == null) {
				Map<String, String> p = new HashMap<>();
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
				JSONObject r;
				try {
					r = call(m, p);
				} catch (Exception e) {
					r = reply(0, "", e.toString());
				}
				if (r == null) status = 404;
				body = (r == null ? "" : r.toString()).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", m.endsWith(".png") ? "image/png" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject call(String m, Map<String, String> p) throws Exception {
		switch (m) {
			case "getServer2.":
				return ok(new JSONObject().put("server", baseUrl()).put("skServer", "127.0.0.1:" + server.getAddress().getPort()), "");
			case "checkVersion.":
				JSONObject v = seed.getJSONObject("version");
				return ok(v.getInt("code"), byLang(v.getJSONObject("notes"), p.get("language")));
			case "translator/register.":
				if (find(accounts, "account", p.get("account")) != null) return reply(1002, "", "");
				JSONObject n = new JSONObject().put("account", p.get("account")).put("password", p.get("password"))
						.put("nickname", p.get("nickname")).put("phone", p.get("account").matches("\\d+") ? p.get("account") : "")
						.put("translatorId", ++nextId).put("diamond", 0).put("experience", 0).put("headUrl", "").put("work", "godie")
						.put("identityId", p.get("identityId")).put("motherTongue", p.get("motherTongue"))
						.put("cards", new JSONArray().put(card(p.get("language"))));
				if (!empty(p.get("cardNumber")))
					n.put("bankCard", new JSONObject().put("cardholder", p.get("nickname")).put("cardNumber", p.get("cardNumber")).put("bankType", 1));
				accounts.add(n);
				return ok("", "");
			case "translator/login.":
				JSONObject a = find(accounts, "account", p.get("account"));
				if (a == null) return reply(1000, "", "");
				if (!a.getString("password").equals(p.get("password"))) return reply(1001, "", "");
				if (a.optBoolean("disabled")) return reply(1004, "", "");
				if (client(p) != 0) return reply(client(p), "", "");
				if (openCall(a.getInt("translatorId")) != null) return reply(2009, "", "");
				sessions.values().remove(a); // one device at a time
				String openId = UUID.randomUUID().toString();
				sessions.put(openId, a);
				return ok(new JSONObject(a, new String[]{"nickname", "diamond", "headUrl", "translatorId", "phone", "experience"}), openId);
		}
		JSONObject a = sessions.get(p.get("openId"));
		if (a == null) return reply(102, "", "");
		int tid = a.getInt("translatorId");
		JSONObject o;
		switch (m) {
			case "translator/logout.":
				sessions.remove(p.get("openId"));
				a.put("work", "godie");
				return ok("", "");
			case "translator/getDiamond.":
				return ok(a.getInt("diamond"), "");
			case "translator/getWork.":
				return ok(a.getString("work"), "");
			case "translator/setWork.":
				// no language card: nothing to translate
				if ("work".equals(p.get("work")) && a.getJSONArray("cards").length() == 0) return reply(2013, "", "");
				a.put("work", p.get("work"));
				return ok("", "");
			case "translateOrder/seizeTranslation.":
				o = find(orders, "orderNo", p.get("orderNo"));
				if (client(p) != 0) return reply(client(p), "", "");
				if (o == null || o.optBoolean("expired")) return reply(2004, "", "");
				if (o.has("translatorId")) return reply(2003, "", "");
				if (isCall(o) && openCall(tid) != null) return reply(2014, "", ""); // one call at a time
				long now = System.currentTimeMillis();
				o.put("translatorId", tid).put("startTime", now);
				JSONObject c = find(customers, "id", o.getString("customerId"));
				if (!isCall(o))
					services.add(0, new JSONObject().put("order_id", "" + ++nextId).put("order_no", o.getString("orderNo"))
							.put("customer_id", c.getString("id")).put("head_url", c.getString("headUrl"))
							.put("type", o.getString("type").equals("1_car") ? "2" : "1").put("state", "2")
							.put("create_date", "" + now).put("start_time", date(now)).put("end_time", "")
							.put("diamond", o.optInt("diamond")).put("star", 0).put("estimate", "").put("reason", "").put("translatorId", tid));
				return ok("c" + c.getString("id"), c.getString("headUrl"));
			case "translateOrder/pushSkId.":
				o = find(orders, "orderNo", p.get("orderNo"));
				if (o == null) return reply(2004, "", "");
				if (o.optInt("translatorId") != tid) return reply(2003, "", "");
				o.put("skId", p.get("skId")).put("talkType", p.get("talkType"));
				return ok("", "");
			case "translateOrder/overTranslation.":
				o = find(orders, "orderNo", p.containsKey("orderNo") ? p.get("orderNo") : p.get("orderId"));
				if (o == null) return reply(2004, "", "");
				if (o.optInt("translatorId") != tid || o.has("endTime")) return reply(2005, "", "");
				long start = o.getLong("startTime"), end = System.currentTimeMillis(), s = (end - start) / 1000;
				o.put("endTime", end);
				history.add(0, new JSONObject().put("orderId", ++nextId).put("customerId", o.getString("customerId"))
						.put("createDate", "" + start).put("translateLanguage", o.getString("language"))
						.put("sourceLanguage", o.getString("sourceLanguage")).put("translatorId", tid)
						.put("diamond", "" + o.optInt("diamond")).put("translateTime", s / 60 + ":" + String.format("%02d", s % 60))
						.put("startTime", date(start)).put("endTime", date(end)).put("star", 0));
				a.put("diamond", a.getInt("diamond") + o.optInt("diamond")).put("experience", a.getInt("experience") + 1);
				return ok("", "");
			case "translateOrder/orderHistory.":
				return ok(page(mine(history, tid, null), p), "");
			case "translateOrder/orderHistoryInfo.":
				o = find(mine(history, tid, null), "orderId", p.get("orderId"));
				if (o == null) return reply(2004, "", "");
				return ok(new JSONObject(o.toString()).put("createDate", date(Long.parseLong(o.getString("createDate")))), "");
			case "translateOrder/serversHistory.":
				return ok(page(mine(services, tid, null), p), "");
			case "translateOrder/getSession.":
				JSONArray ing = new JSONArray();
				for (JSONObject r : mine(services, tid, null))
					if (r.getString("state").equals("2") || r.getString("state").equals("5")) ing.put(r);
				return ok(ing, "");
			case "translateOrder/getServersOrderInfo.":
				o = p.containsKey("orderNo") ? find(mine(services, tid, null), "order_no", p.get("orderNo"))
						: find(mine(services, tid, null), "order_id", p.get("orderId"));
				return o == null ? reply(2004, "", "") : ok(o, "");
			case "translateOrder/cancelServersReply.":
				o = find(mine(services, tid, null), "order_id", p.get("orderId"));
				if (o == null) return reply(2004, "", "");
				if (!o.getString("state").equals("5")) return reply(2005, "", "");
				// 1: cancel accepted -> cancelled (4); 2: refused with a reason (6)
				if ("1".equals(p.get("state"))) o.put("state", "4").put("end_time", date(System.currentTimeMillis()));
				else o.put("state", "6").put("reason", p.get("reason"));
				return ok("", "");
			case "getMsg.":
				return ok(page(mine(messages, tid, p.get("type")), p), "");
			case "getMsgInfo.":
				o = find(mine(messages, tid, null), "messageId", p.get("messageId"));
				return o == null ? reply(2004, "", "") : ok(o, "");
			case "delMsg.":
				o = find(mine(messages, tid, null), "messageId", p.get("messageId"));
				if (o == null) return reply(2004, "", "");
				if (o.has("translatorId")) messages.remove(o);
				else deleted.add(tid + "/" + o.get("messageId"));
				return ok("", "");
			case "addAdvise.":
				advices.add(p.get("content"));
				return ok("", "");
			case "translator/updateUser.":
				// unknown key, or a name too long for the column
				if (!"nickname".equals(p.get("key")) || p.getOrDefault("value", "").length() > 20) return reply(1014, "", "");
				if (p.get("value") == null || p.get("value").trim().length() < 2) return reply(1011, "", "");
				a.put("nickname", p.get("value"));
				return ok("", "");
			case "translator/updatePassword.":
				if (!a.getString("password").equals(p.get("oldPassword"))) return reply(1005, "", "");
				if (empty(p.get("newPassword"))) return reply(1014, "", "");
				a.put("password", p.get("newPassword"));
				return ok("", "");
			case "translator/uploadHeadImage.":
				byte[] img = Base64.getMimeDecoder().decode(p.getOrDefault("headImage", ""));
				if (img.length == 0) return reply(1014, "", "");
				String name = "head/" + tid + "-" + ++nextId + ".png";
				images.put(name, img);
				a.put("headUrl", baseUrl() + "/" + name);
				return ok(a.getString("headUrl"), "");
			case "translator/getWealthCenter.":
				return ok("", byLang(seed.getJSONObject("exchangeRule"), p.get("language")));
			case "translator/getBankCard.":
				return ok(a.has("bankCard") ? a.get("bankCard") : "", "");
			case "translator/addBankCard.":
				if (empty(p.get("cardholder")) || empty(p.get("cardNumber"))) return reply(1014, "", "");
				a.put("bankCard", new JSONObject().put("cardholder", p.get("cardholder")).put("cardNumber", p.get("cardNumber"))
						.put("bankType", Integer.parseInt(p.getOrDefault("bankType", "1"))));
				return ok("", "");
			case "translator/getTranslateCard.":
				return ok(a.getJSONArray("cards"), "");
			case "translator/addTranslateCard.":
				JSONArray cards = a.getJSONArray("cards");
				if (find(list(cards), "language", p.get("language")) != null) return reply(2011, "", ""); // already owned
				if (cards.length() >= 5) return reply(2012, "", ""); // all five languages
				cards.put(card(p.get("language")));
				return ok("", "");
			case "translator/delectTranslateCard.":
				cards = a.getJSONArray("cards");
				for (int i = 0; i < cards.length(); i++)
					if (String.valueOf(cards.getJSONObject(i).get("cardId")).equals(p.get("cardId"))) {
						cards.remove(i);
						return ok("", "");
					}
				return reply(2004, "", "");
		}
		return null;
	}

	private JSONObject card(String language) throws Exception {
		return new JSONObject().put("cardId", ++nextId).put("language", language).put("state", 0);
	}

	// 108 old version / 109 device not accepted
	private static int client(Map<String, String> p) {
		return empty(p.get("device")) ? 109 : empty(p.get("version")) ? 108 : 0;
	}

	private static boolean isCall(JSONObject o) throws Exception {
		return o.getString("type").equals("1_v") || o.getString("type").equals("1");
	}

	private JSONObject openCall(int tid) throws Exception {
		for (JSONObject o : orders)
			if (o.optInt("translatorId") == tid && isCall(o) && !o.has("endTime")) return o;
		return null;
	}

	// rows of this translator (system messages: everyone's, less those deleted), of a type if given
	private List<JSONObject> mine(List<JSONObject> rows, int tid, String type) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : rows)
			if ((o.has("translatorId") ? o.optInt("translatorId") == tid : !deleted.contains(tid + "/" + o.opt("messageId")))
					&& (type == null || type.equals(o.optString("type")))) r.add(o);
		return r;
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws Exception {
		int page = Integer.parseInt(p.get("page")), n = Integer.parseInt(p.get("rows"));
		int from = Math.min((page - 1) * n, rows.size());
		return new JSONObject().put("list", new JSONArray(rows.subList(from, Math.min(from + n, rows.size()))))
				.put("countPage", (rows.size() + n - 1) / n).put("countRecord", rows.size()).put("currentPage", page)
				.put("onePageCount", n).put("startIndex", from);
	}

	private List<JSONObject> list(String key) throws Exception {
		return list(seed.getJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	private static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject o : rows)
			if (o.has(key) && String.valueOf(o.opt(key)).equals(value)) return o;
		return null;
	}

	private static String byLang(JSONObject texts, String language) {
		return texts.optString(language, texts.optString("en"));
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject ok(Object data, String message) throws Exception {
		return reply(200, data, message);
	}

	private static JSONObject reply(int code, Object data, String message) {
		try {
			return new JSONObject().put("ok", code == 200).put("stateCode", code).put("data", data).put("message", message);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
