package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school server, which is not part of this code: a JDK HttpServer on 127.0.0.1 at
 * the port of the httpUtils host in src/main/assets/beans.xml. Its data are the JSON files in
 * stubs/server (each file is data.get(its name)); every answer is computed from those data and
 * the request. Tests and the start example start it in-process and may change data while it runs.
 */
public class SchoolServer {

	public interface Route {
		/** Returns a JsonElement (sent as JSON) or a byte[] (sent as is); null answers 404. */
		Object answer(Map<String, String> params, String rest) throws IOException;
	}

	public static final File DATA_DIR = new File("stubs/server");
	public final JsonObject data = new JsonObject();
	public final Map<String, AtomicInteger> hits = new HashMap<String, AtomicInteger>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer http;

	public SchoolServer() throws IOException {
		for (File file : DATA_DIR.listFiles()) {
			if (file.getName().endsWith(".json")) {
				data.add(file.getName().replace(".json", ""),
						JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		http.createContext("/", this::handle);
		// contact routes
		ContactRoutes.register(this);

		http.setExecutor(null);

		// notice routes
		NoticeRoutes.register(this);
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	/** The port of the host that the app's beans.xml names. */
	public static int port() throws IOException {
		String beans = new String(Files.readAllBytes(new File("src/main/assets/beans.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(beans);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	public static SchoolServer start() throws IOException {
		SchoolServer server = new SchoolServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** How many requests reached the route named, such as "avatar". */
	public int hits(String route) {
		synchronized (hits) {
			AtomicInteger n = hits.get(route);
			return n == null ? 0 : n.get();
		}
	}

	public JsonObject user(String id) {
		return find("users", "id", id);
	}

	/** The first entry of the data list whose key has that value. */
	JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject answer(boolean success, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", success);
		answer.addProperty("msg", msg);
		return answer;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String path = exchange.getRequestURI().getPath().substring(1);
		String name = path, rest = "";
		while (!routes.containsKey(name) && name.contains("/")) {
			rest = name.substring(name.lastIndexOf('/') + 1) + (rest.isEmpty() ? "" : "/" + rest);
			name = name.substring(0, name.lastIndexOf('/'));
		}
		Object body = null;
		Route route = routes.get(name);
		if (route != null) {
			synchronized (hits) {
				hits.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
			}
			synchronized (this) {
				body = route.answer(params, rest);
			}
		}
		byte[] bytes = body instanceof byte[] ? (byte[]) body
				: body == null ? new byte[0] : new Gson().toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body instanceof JsonElement
				? "application/json; charset=utf-8" : "application/octet-stream");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	static JsonArray array(JsonObject object, String name) {
		return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
	}
}
