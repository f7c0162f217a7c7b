/*
 * Test stand-in for the fusion server (the game's own SDK server at host_sdk / host_report, which
 * cannot be reached here). A plain HTTP server on 127.0.0.1:18808 that records every request and
 * answers each method with the JSON the client expects.
 */
package com.welbelix.fusionsdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welbelix.fusionsdk.adapter.SDKucAdapter;
import com.welbelix.fusionsdk.util.MkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Answers each fusion method with canned JSON built from fixed or derived values, and keeps every
 * request in one shared list that tests read through requests() and last() and reset with clear().
 * start() has to run before any client call. handle() merges the query and form parameters,
 * records them, and always replies with HTTP 200, with code 0 or 1 inside the JSON. Tokens issued
 * by login stay in ACCOUNTS, which clear() does not empty. createAndroidOrder gets an account id
 * only for a token that login handed out, and 0 for any other.
 */
public final class FusionServerStub {

	public static final int PORT = 18808;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	public static final String UC_API_KEY = "uc-stand-in-key";

	/** Every copy of this class (one per Robolectric sandbox) finds the running server here. */
	private static final String SERVER_KEY = "fusionServerStub.server";

	/** One recorded request; method is the "method" field, or null when there was none. */
	public static final class Request {
		public final String path;
		public final String method;
		public final Map<String, String> params;

		Request(String path, String method, Map<String, String> params) {
			this.path = path;
			this.method = method;
			this.params = params;
		}

		@Override
		public String toString() {
			return path + " " + method + " " + params;
		}
	}

	private static final List<Request> REQUESTS = new ArrayList<Request>();
	private static final Map<String, Long> ACCOUNTS = new ConcurrentHashMap<String, Long>();
	private static HttpServer server;
	private static volatile int versionStatus = 0;

	private FusionServerStub() {
	}

	/**
	 * Starts the server once. If another sandbox's copy of this class holds the port, that server
	 * is stopped and this copy takes over, so the requests land in the list the caller reads.
	 */
	public static synchronized void start() {
		Object running = System.getProperties().get(SERVER_KEY);
		if (server != null && running == server) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", FusionServerStub::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "fusion-server-stub");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it, so it is
			// started from a daemon thread and never keeps the JVM alive.
			Thread starter = new Thread(s::start, "fusion-server-stub-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
			System.getProperties().put(SERVER_KEY, s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public static synchronized List<Request> requests() {
		return new ArrayList<Request>(REQUESTS);
	}

	public static synchronized void clear() {
		REQUESTS.clear();
		versionStatus = 0;
	}

	/** Params of the latest request with that method field, or with that path if it had none. */
	public static synchronized Map<String, String> last(String method) {
		for (int i = REQUESTS.size() - 1; i >= 0; i--) {
			Request r = REQUESTS.get(i);
			if (method.equals(r.method != null ? r.method : r.path)) {
				return new HashMap<String, String>(r.params);
			}
		}
		return null;
	}

	public static void setVersionStatus(int value) {
		versionStatus = value;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
			p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String method = p.get("method");
			synchronized (FusionServerStub.class) {
				REQUESTS.add(new Request(path, method, p));
			}
			body = answer(path, method, p).toString();
		} catch (Exception e) {
			body = "{\"code\":1,\"msg\":\"stub error " + e + "\",\"data\":{}}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JSONObject answer(String path, String method, Map<String, String> p) throws Exception {
		JSONObject data = new JSONObject();
		String token = p.get("token");
		boolean noToken = token == null || token.isEmpty();
		if (method == null) {
			if (path.startsWith("/bi")) {
				return reply(0, "beat", data);
			}
			return path.equals("/notify") ? reply(0, "notified", data) : reply(1, "unknown method", data);
		}
		switch (method) {
			case "init":
				String gameId = p.getOrDefault("gameId", "");
				JSONObject bi = new JSONObject();
				bi.put("huai_gameid", gameId);
				bi.put("huai_snid", "sn" + p.getOrDefault("channelId", ""));
				bi.put("huai_everytime", 30);
				bi.put("huai_biurl", BASE + "/bi");
				data.put("versionStatus", versionStatus);
				data.put("creative", "cr" + gameId);
				data.put("channelName", "uc");
				data.put("isReview", 0);
				data.put("ipStr", "127.0.0.1");
				data.put("bi_keys", bi);
				data.put("downloadUrl", BASE + "/download");
				data.put("version_name", "1.0.1");
				data.put("size", "12MB");
				return reply(0, "ok", data);
			case "priPopupSwitch":
				data.put("switch", "1");
				return reply(0, "ok", data);
			case "login":
				String sid = new JSONObject(p.getOrDefault("ext", "{}")).optString("sid");
				String newToken = MkUtil.stringToMD5("token" + sid);
				// Masking the sign bit keeps the hash non-negative, and max lifts a zero hash to
				// 1, so an issued account id is never 0.
				long accountId = Math.max(1L, sid.hashCode() & 0x7fffffffL);
				ACCOUNTS.put(newToken, accountId);
				data.put("token", newToken);
				data.put("accountId", accountId);
				data.put("channelUid", "uc_" + sid);
				return reply(0, "ok", data);
			case "changeQruuidStatus":
			case "qrLogin":
				if (noToken) {
					return reply(1, "token required", data);
				}
				return reply(0, method + " ok " + p.get("qr_uuid"), data);
			case "createAndroidOrder":
				if (noToken) {
					return reply(1, "token required", data);
				}
				String orderId = "FS" + p.getOrDefault("cpOrderId", "");
				Map<String, String> signed = new LinkedHashMap<String, String>();
				signed.put("callbackInfo", p.getOrDefault("customInfo", ""));
				signed.put("notifyUrl", BASE + "/notify");
				// totalFee is read as cents and turned into yuan with two decimals: "1999" gives
				// "19.99" and "5" gives "0.05".
				signed.put("amount", new BigDecimal(p.getOrDefault("totalFee", "0").trim())
						.movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString());
				signed.put("cpOrderId", orderId);
				signed.put("accountId", String.valueOf(ACCOUNTS.getOrDefault(token, 0L)));
				JSONObject ext = new JSONObject(signed);
				ext.put("signType", "MD5");
				ext.put("sign", SDKucAdapter.sign(signed, UC_API_KEY));
				data.put("orderId", orderId);
				data.put("notifyUrl", BASE + "/notify");
				data.put("ext", ext);
				return reply(0, "ok", data);
			case "reportRole":
			case "getChannelUid":
				if (noToken) {
					return reply(1, "token required", data);
				}
				if (method.equals("getChannelUid")) {
					data.put("channelUid", "uc_" + p.getOrDefault("uid", ""));
				}
				return reply(0, "ok", data);
			case "reportAction":
			case "huaweimarket":
				return reply(0, "ok", data);
			default:
				return reply(1, "unknown method", data);
		}
	}

	private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}
}
