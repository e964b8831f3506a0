/*
 * Stand-in for the department's web service, which can't be had: JDK only.
 * Start: java stubs/backend/BackendServer.java [port] [dataDir]   (8088 and stubs/backend/data by default)
 * Reads answer dataDir/<iappid>/<endpoint>.json, final pages dataDir/<iappid>/final/<category>.html;
 * posts are stored under dataDir/<iappid>/posts/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {
	static final Set<String> POSTS = Set.of("submit_tip", "commend", "abandoned_vehicle", "droid_reg",
			"weather_register", "weather_unregister", "text_reg", "text_unreg");
	static final String NO_EVENTS = "[{\"id\":\"0\",\"title\":\"No Events\"}]";

	private final HttpServer server;
	private final Path dataDir;

	private BackendServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port, Path dataDir) throws IOException {
		return new BackendServer(port, dataDir);
	}

	public void stop() {
		server.stop(0);
	}

	public Path dataDir() {
		return dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
		start(port, data);
		System.out.println("Backend stand-in on http://localhost:" + port + "/ with data in " + data);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String endpoint = ex.getRequestURI().getPath().substring(1);
		Map<String, String> fields = parseForm(ex.getRequestURI().getRawQuery());
		fields.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String iappid = fields.getOrDefault("iappid", "");
		Path dept = dataDir.resolve(iappid);
		if (iappid.isEmpty() || !Files.isDirectory(dept)) {
			answer(ex, 404, "Unknown department");
		} else if (POSTS.contains(endpoint)) {
			answer(ex, 200, store(dept, endpoint, fields));
		} else if (endpoint.equals("final")) {
			Path page = dept.resolve("final").resolve(fields.getOrDefault("category", "") + ".html");
			if (Files.isRegularFile(page)) {
				answer(ex, 200, Files.readString(page), "text/html");
			} else {
				answer(ex, 404, "Unknown category");
			}
		} else {
			Path file = dept.resolve(endpoint + ".json");
			if (endpoint.equals("calendar") && (!Files.exists(file) || Files.readString(file).trim().equals("[]"))) {
				answer(ex, 200, NO_EVENTS);
			} else if (!Files.exists(file)) {
				answer(ex, 404, "Unknown endpoint");
			} else {
				answer(ex, 200, Files.readString(file));
			}
		}
	}

	/** Keeps the post and answers what the app reads back: a new reward code for a tip, else OK */
	private String store(Path dept, String endpoint, Map<String, String> fields) throws IOException {
		System.out.println("POST " + endpoint + " " + fields);
		Path posts = dept.resolve("posts");
		Files.createDirectories(posts);
		Files.writeString(posts.resolve(endpoint + ".txt"), toForm(fields) + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		String reg = fields.getOrDefault("registrationid", "");
		switch (endpoint) {
		case "submit_tip":
			return String.format("%s-%04d", dept.getFileName(), records(dept, "submit_tip").size());
		case "weather_register":
			updateList(dept.resolve("weather_list.txt"), reg, reg);
			break;
		case "weather_unregister":
			updateList(dept.resolve("weather_list.txt"), reg, null);
			break;
		case "text_reg":
			updateList(dept.resolve("text_list.txt"), fields.get("phone"),
					fields.get("phone") + "," + fields.get("carrier"));
			break;
		case "text_unreg":
			updateList(dept.resolve("text_list.txt"), fields.get("phone"), null);
			break;
		default:
			break;
		}
		return "OK";
	}

	/** Drops the line for the key and adds the new line, if any */
	private static void updateList(Path file, String key, String line) throws IOException {
		List<String> lines = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
		lines.removeIf(l -> l.equals(key) || l.startsWith(key + ","));
		if (line != null) {
			lines.add(line);
		}
		Files.write(file, lines);
	}

	/** The posts the department received at the endpoint, oldest first */
	public synchronized List<Map<String, String>> records(String iappid, String endpoint) throws IOException {
		return records(dataDir.resolve(iappid), endpoint);
	}

	private static List<Map<String, String>> records(Path dept, String endpoint) throws IOException {
		Path file = dept.resolve("posts").resolve(endpoint + ".txt");
		List<Map<String, String>> list = new ArrayList<>();
		if (Files.exists(file)) {
			for (String line : Files.readAllLines(file)) {
				list.add(parseForm(line));
			}
		}
		return list;
	}

	/** The department's weather (registration ids) or text (phone,carrier) list */
	public synchronized List<String> list(String iappid, String name) throws IOException {
		Path file = dataDir.resolve(iappid).resolve(name + "_list.txt");
		return Files.exists(file) ? Files.readAllLines(file) : List.of();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String toForm(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(java.net.URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		answer(ex, status, body, "text/plain");
	}

	private static void answer(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
