// Stand-in for the score-wall ad service (http://www.scorewall.example/EScore_SDK/...): a plain HTTP server on
// loopback, run by the tests and the start command. The app's fixed URLs reach it through the JVM proxy settings;
// it reads the path and query of the absolute URI and answers from its own state: a balance per uuid, the captchas
// it issued, the offers in stubs/server/offers.json (each awarded once per uuid), the reports it received, and the
// files under stubs/server/files/ (an offer's .apk is a generated body of the offer's size).
package scorewall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreWallServer {
	private static final String DIR = "stubs/server/", UNIT = "金币";
	private final HttpServer http;
	private final JSONArray offers;
	private final Map<String, Integer> balances = new HashMap<>();
	/** captcha id -> uuid + "/" + code, until used */
	private final Map<String, String> captchas = new HashMap<>();
	/** uuid + "/" + offer id */
	private final Set<String> awarded = new HashSet<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final Random random = new Random();
	private int nextCaptcha = 1;

	/** Starts on 127.0.0.1 and points the JVM's HTTP proxy at it. */
	public static ScoreWallServer startWithProxy() {
		try {
			ScoreWallServer server = new ScoreWallServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
			System.clearProperty("http.nonProxyHosts");
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ScoreWallServer() throws Exception {
		offers = new JSONArray(new String(Files.readAllBytes(Paths.get(DIR + "offers.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized int balance(String uuid) {
		return balances.getOrDefault(uuid, 0);
	}

	public synchronized void setBalance(String uuid, int b) {
		balances.put(uuid, b);
	}

	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/EScore_SDK/", "");
		Map<String, String> q = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		byte[] body = null;
		int code = 404;
		try {
			body = path.startsWith("files/") ? file(path.substring(6)) : json(answer(path, q));
			if (body != null)
				code = 200;
		} catch (Exception e) {
			code = 400;
		}
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
			ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject answer(String path, Map<String, String> q) throws Exception {
		String uuid = q.get("uuid");
		int b = balance(uuid);
		switch (path) {
		case "score/get_UuidScore.do":
			return ok(new JSONObject().put("score", b).put("unit", UNIT).put("scoreInof", "您当前共有" + b + UNIT));
		case "common/getNEWCAPTCHA.do":
			String captcha = String.format("%04d", random.nextInt(10000));
			captchas.put(String.valueOf(nextCaptcha), uuid + "/" + captcha);
			return new JSONObject().put("id", nextCaptcha++).put("code", captcha).put("result", 0).put("score", b)
					.put("check_unit", UNIT);
		case "score/uuid_ConsumeScore.do":
			int s = Integer.parseInt(q.get("score"));
			if (!"1".equals(q.get("checkType")) && !(uuid + "/" + q.get("c")).equals(captchas.remove(q.get("ci"))))
				return error(1, "验证码错误");
			if (b < s)
				return error(2, "金币不足");
			setBalance(uuid, b - s);
			return ok(new JSONObject().put("score", b - s).put("updateScore", s).put("unit", UNIT)
					.put("subInfo", "成功消费" + s + UNIT));
		case "score/uuid_AddScore.do":
			JSONObject offer = offer(q.get("id"));
			if (offer == null)
				return error("4", "任务不存在");
			if (!awarded.add(uuid + "/" + q.get("id")))
				return error("3", "该任务已获得过奖励");
			int add = offer.getInt("score");
			setBalance(uuid, b + add);
			return ok(new JSONObject().put("score", b + add).put("updateScore", add).put("addInfo", "获得" + add + UNIT));
		case "wall/getWallList.do":
			int size = Integer.parseInt(q.get("pageSize")), from = (Integer.parseInt(q.get("page")) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = from; i < Math.min(from + size, offers.length()); i++)
				page.put(offers.get(i));
			return new JSONObject().put("status", "ok").put("totalCount", offers.length()).put("data", page);
		case "report/report.do":
			reports.add(q);
			return new JSONObject().put("status", "ok");
		}
		return null;
	}

	private JSONObject offer(String id) throws Exception {
		for (int i = 0; i < offers.length(); i++)
			if (String.valueOf(offers.getJSONObject(i).getInt("id")).equals(id))
				return offers.getJSONObject(i);
		return null;
	}

	private byte[] file(String name) throws Exception {
		Path p = Paths.get(DIR + "files", name);
		if (Files.isRegularFile(p))
			return Files.readAllBytes(p);
		for (int i = 0; i < offers.length() && name.endsWith(".apk"); i++)
			if (offers.getJSONObject(i).getString("downloadUrl").endsWith("/" + name))
				return new byte[offers.getJSONObject(i).getInt("size")];
		return null;
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("status", "ok").put("data", data);
	}

	private static JSONObject error(Object code, String message) throws Exception {
		return new JSONObject().put("status", "error").put("data", new JSONObject().put("code", code).put("message", message));
	}

	/** JSON text with non-ASCII characters as \\u escapes, so the client's default charset does not matter. */
	private static byte[] json(JSONObject o) {
		if (o == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : o.toString().toCharArray())
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
