/*
 * Stand-in for the vendor's web service (a server this project cannot reach). It answers
 *   /api/?action=getip&imei=X    with the line "imei;name;lanip;wanip;port" of X in DATA/registry.txt
 *   /api/weather.php?city=X      with DATA/weather/X.xml, an ArrayOfString of the city's forecast
 * as plain text, to GET and POST alike; an unknown device or city gets an empty answer.
 *
 * Start: java stubs/cloud/stub/cloud/Cloud.java PORT DATA
 */
package stub.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cloud {
	final File data;
	final HttpServer http;
	/** Every request's path and query, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public Cloud(int port, File data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			Map<String, String> query = query(exchange);
			String body = "";
			if (exchange.getRequestURI().getPath().endsWith("weather.php")) {
				File city = new File(data, "weather/" + query.get("city") + ".xml");
				if (city.isFile() && city.getParentFile().equals(new File(data, "weather"))) {
					body = new String(Files.readAllBytes(city.toPath()), StandardCharsets.UTF_8);
				}
			} else if ("getip".equals(query.get("action"))) {
				body = device(query.get("imei"));
			}
			System.out.println("[cloud] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ (body.isEmpty() ? " -> nothing" : " -> answered"));
			answer(exchange, body);
		});
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	String device(String imei) throws IOException {
		List<String> lines = Files.readAllLines(new File(data, "registry.txt").toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.split(";")[0].equals(imei)) {
				return line.trim();
			}
		}
		return "";
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		exchange.getRequestBody().readAllBytes();
		return query;
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		Cloud cloud = new Cloud(Integer.parseInt(args[0]), new File(args[1]));
		cloud.start();
		System.out.println("[cloud] listening on " + cloud.getPort());
	}
}
