/*
 * Stand-in for the app's backend REST server, which cannot be had here. A small working server
 * on 127.0.0.1 that answers the calls of MhtRestClient_ from its own data file
 * (backend-data.json: users with password, settings and routes), keeping all changes in memory.
 * Tests start it in-process with start(port, file); main() runs it alone.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {

	/** The app's DateSerializer form, always UTC. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private static final List<String> CLOSED = Arrays.asList("COMPLETED", "CANCELLED", "DECLINED");

	private static final List<String> STATUSES = Arrays.asList("BOOKED", "CANCELLED", "ACCEPTED", "DECLINED",
			"COMPLETED", "PROPOSED");

	private static final Pattern ROUTE_PATH = Pattern.compile("/v1/diary/(\\d+)/(status|quote|pod)");

	private static final Pattern POINT_PATH = Pattern
			.compile("/v1/diary/(\\d+)/point/(\\d+)/(arrival|departure|loadedInfo/validator)");

	/** Login to the user's state: password, settings, available, regId, appInfo, locations, feedbacks. */
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();

	/** Every route by id, in data file order; owners holds the login each belongs to. */
	private final Map<Long, JsonObject> routes = new LinkedHashMap<Long, JsonObject>();

	private final Map<Long, String> owners = new HashMap<Long, String>();

	private final List<String> requests = new ArrayList<String>();

	private HttpServer server;

	/** A refused request: its HTTP status and a short text. */
	private static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static BackendServer start(int port, File dataFile) throws IOException {
		BackendServer backend = new BackendServer();
		backend.load(dataFile);
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		backend.server.createContext("/", backend);
		backend.server.start();
		return backend;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File file = new File(args.length > 1 ? args[1] : "stubs/backend/backend-data.json");
		BackendServer backend = start(port, file);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort()
				+ " (sign in as driver1 / secret1)");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void load(File dataFile) throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8);
		try {
			JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
			for (JsonElement element : data.getAsJsonArray("users")) {
				JsonObject user = element.getAsJsonObject();
				String login = user.get("login").getAsString();
				JsonElement userRoutes = user.remove("routes");
				if (userRoutes != null) {
					for (JsonElement route : userRoutes.getAsJsonArray()) {
						long id = route.getAsJsonObject().get("routeId").getAsLong();
						routes.put(id, route.getAsJsonObject());
						owners.put(id, login);
					}
				}
				user.add("locations", new JsonArray());
				user.add("feedbacks", new JsonArray());
				users.put(login, user);
			}
		} finally {
			in.close();
		}
	}

	// READERS FOR TESTS (copies, so a test cannot change the server's state)

	public synchronized JsonObject route(long routeId) {
		JsonObject route = routes.get(routeId);
		return route == null ? null : route.deepCopy();
	}

	public synchronized List<JsonObject> locations(String login) {
		return list(login, "locations");
	}

	public synchronized List<JsonObject> feedbacks(String login) {
		return list(login, "feedbacks");
	}

	public synchronized JsonObject user(String login) {
		JsonObject user = users.get(login);
		return user == null ? null : user.deepCopy();
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private List<JsonObject> list(String login, String name) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		if (users.containsKey(login)) {
			for (JsonElement element : users.get(login).getAsJsonArray(name)) {
				result.add(element.getAsJsonObject().deepCopy());
			}
		}
		return result;
	}

	// HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String line = method + " " + path + (query == null ? "" : "?" + query);
			synchronized (this) {
				requests.add(line);
			}
			System.out.println(line + (body.length() == 0 ? "" : " " + body));

			JsonElement answer;
			try {
				synchronized (this) {
					String login = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
					answer = dispatch(method, path, query, body, login);
				}
			} catch (Failure failure) {
				if (failure.code == 401) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mht\"");
				}
				reply(exchange, failure.code, "text/plain", failure.getMessage());
				return;
			} catch (RuntimeException e) {
				// Malformed JSON, a number that is not one, a missing field.
				reply(exchange, 400, "text/plain", "Bad request: " + e);
				return;
			}
			if (answer == null) {
				reply(exchange, 200, null, null);
			} else {
				reply(exchange, 200, "application/json;charset=UTF-8", answer.toString());
			}
		} finally {
			exchange.close();
		}
	}

	/** The login whose HTTP Basic credentials the header carries; 401 otherwise. */
	private String authenticate(String header) {
		if (header != null && header.startsWith("Basic ")) {
			String pair;
			try {
				pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				pair = "";
			}
			int colon = pair.indexOf(':');
			JsonObject user = colon < 0 ? null : users.get(pair.substring(0, colon));
			if (user != null && user.get("password").getAsString().equals(pair.substring(colon + 1))) {
				return pair.substring(0, colon);
			}
		}
		throw new Failure(401, "Wrong login or password");
	}

	private JsonElement dispatch(String method, String path, String query, String body, String login) {
		JsonObject user = users.get(login);
		boolean get = "GET".equals(method);
		boolean post = "POST".equals(method);
		if (get && path.equals("/v1/diary/actual")) {
			return userRoutes(login, false);
		}
		if (get && path.equals("/v1/diary/history")) {
			return history(login, query);
		}
		if (get && path.equals("/v1/status")) {
			JsonObject status = new JsonObject();
			status.add("available", user.get("available"));
			return status;
		}
		if (post && path.equals("/v1/status")) {
			user.addProperty("available", json(body).get("available").getAsBoolean());
			return null;
		}
		if (post && path.equals("/v1/location")) {
			user.getAsJsonArray("locations").add(json(body));
			return null;
		}
		if (post && path.equals("/v1/app")) {
			user.add("appInfo", json(body));
			return user.get("settings");
		}
		if (post && path.equals("/v1/app/android")) {
			user.add("regId", json(body).get("regId"));
			return null;
		}
		if (get && path.equals("/v1/settings")) {
			return user.get("settings");
		}
		if (post && path.equals("/v1/feedback")) {
			user.getAsJsonArray("feedbacks").add(json(body));
			return null;
		}
		Matcher m = ROUTE_PATH.matcher(path);
		if (m.matches()) {
			String action = m.group(2);
			if ("PUT".equals(method) && action.equals("status")) {
				return updateStatus(route(m.group(1), login), json(body));
			}
			if (post && action.equals("quote")) {
				return quote(route(m.group(1), login), json(body));
			}
			if (post && action.equals("pod")) {
				return pod(route(m.group(1), login), json(body));
			}
		}
		m = POINT_PATH.matcher(path);
		if (post && m.matches()) {
			JsonObject point = point(route(m.group(1), login), m.group(2));
			JsonObject in = json(body);
			if (m.group(3).equals("arrival")) {
				point.addProperty("arrived", date(in, "arrived"));
				return null;
			}
			long pieces = in.get("realPieces").getAsLong();
			double weight = in.get("realWeightLb").getAsDouble();
			if (m.group(3).equals("departure")) {
				point.addProperty("realPieces", pieces);
				point.addProperty("realWeightLb", weight);
				point.add("bol", in.has("bol") ? in.get("bol") : JsonNull.INSTANCE);
				point.addProperty("departed", date(in, "departed"));
				point.addProperty("orderDiff", differs(point, pieces, weight));
				return null;
			}
			JsonObject result = new JsonObject();
			if (differs(point, pieces, weight)) {
				result.addProperty("warning", "Ordered " + point.get("orderPieces").getAsLong() + " pieces, "
						+ number(point.get("orderWeightLb").getAsDouble()) + " lb; loaded " + pieces + " pieces, "
						+ number(weight) + " lb");
			}
			return result;
		}
		throw new Failure(404, "No such resource: " + method + " " + path);
	}

	// ROUTES

	private JsonArray userRoutes(String login, boolean closed) {
		JsonArray result = new JsonArray();
		for (Map.Entry<Long, JsonObject> entry : routes.entrySet()) {
			boolean isClosed = CLOSED.contains(entry.getValue().get("status").getAsString());
			if (login.equals(owners.get(entry.getKey())) && isClosed == closed) {
				result.add(entry.getValue());
			}
		}
		return result;
	}

	/** One page of the closed routes: offset and limit from the query (0 and all when absent). */
	private JsonObject history(String login, String query) {
		JsonArray all = userRoutes(login, true);
		int offset = Integer.parseInt(param(query, "offset", "0"));
		int limit = Integer.parseInt(param(query, "limit", String.valueOf(all.size())));
		JsonArray page = new JsonArray();
		for (int i = Math.max(offset, 0); i < all.size() && i < offset + limit; i++) {
			page.add(all.get(i));
		}
		JsonObject result = new JsonObject();
		result.add("data", page);
		result.addProperty("offset", offset);
		result.addProperty("limit", limit);
		result.addProperty("total", all.size());
		return result;
	}

	private JsonElement updateStatus(JsonObject route, JsonObject in) {
		String status = in.get("status").getAsString();
		if (!STATUSES.contains(status)) {
			throw new Failure(400, "Unknown status " + status);
		}
		long version = route.get("version").getAsLong();
		JsonElement sent = in.get("routeVersion");
		if (sent == null || sent.isJsonNull() || sent.getAsLong() != version) {
			throw new Failure(409, "Route " + route.get("routeId") + " is at version " + version + ", not " + sent);
		}
		setStatus(route, status);
		return null;
	}

	private JsonElement quote(JsonObject route, JsonObject quote) {
		JsonElement bid = quote.get("bid");
		if (bid == null || bid.isJsonNull() || bid.getAsDouble() <= 0) {
			throw new Failure(400, "A quote needs a positive bid");
		}
		if (!route.has("rfq") || route.get("rfq").isJsonNull()) {
			JsonObject rfq = new JsonObject();
			rfq.add("routeId", route.get("routeId"));
			route.add("rfq", rfq);
		}
		route.getAsJsonObject("rfq").add("quote", quote);
		return null;
	}

	private JsonElement pod(JsonObject route, JsonObject in) {
		JsonObject pod = new JsonObject();
		pod.addProperty("delivered", date(in, "delivered"));
		pod.add("receivedBy", in.has("receivedBy") ? in.get("receivedBy") : JsonNull.INSTANCE);
		pod.add("notes", in.has("notes") ? in.get("notes") : JsonNull.INSTANCE);
		route.add("pod", pod);
		setStatus(route, "COMPLETED");
		return null;
	}

	/** Every change of status moves the route's version on. */
	private void setStatus(JsonObject route, String status) {
		route.addProperty("status", status);
		route.addProperty("version", route.get("version").getAsLong() + 1);
	}

	/** The user's route with that id; 404 for an unknown id or another user's route. */
	private JsonObject route(String id, String login) {
		Long routeId = Long.valueOf(id);
		if (!login.equals(owners.get(routeId))) {
			throw new Failure(404, "Unknown route " + id);
		}
		return routes.get(routeId);
	}

	private JsonObject point(JsonObject route, String order) {
		for (JsonElement point : route.getAsJsonArray("points")) {
			if (point.getAsJsonObject().get("arrivalOrder").getAsString().equals(order)) {
				return point.getAsJsonObject();
			}
		}
		throw new Failure(404, "Route " + route.get("routeId") + " has no point " + order);
	}

	private static boolean differs(JsonObject point, long pieces, double weight) {
		return pieces != point.get("orderPieces").getAsLong()
				|| Double.compare(weight, point.get("orderWeightLb").getAsDouble()) != 0;
	}

	// HELPERS

	private static JsonObject json(String body) {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	/** The field read as the app's date form and written back the same way; null when absent. */
	private static String date(JsonObject in, String field) {
		JsonElement value = in.get(field);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return format.format(format.parse(value.getAsString()));
		} catch (ParseException e) {
			throw new Failure(400, field + " is not a date of the form " + DATE_FORMAT + ": " + value);
		}
	}

	private static String number(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	private static String param(String query, String name, String fallback) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return fallback;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		if (text == null) {
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
