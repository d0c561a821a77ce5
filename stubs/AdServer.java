/*
 * A stand-in for the ad service the app calls, which is a host and not rebuilt here: a small
 * HTTP server on this machine, written with the JDK alone. It answers AdView's request in the
 * "key: value" lines AdView reads, from the ads it is given at its start, and serves their images.
 *
 *   java stubs/AdServer.java PORT TIME_MS [AD ...]
 *
 * An AD is text|CLICK_URL|TEXT or image|CLICK_URL|PNG_FILE. A request's adt picks the kind (t
 * text, i image, a any); the hit number takes turns among the ads that fit. With none it answers
 * that it has no ad.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String time = args[1];
		List<String[]> ads = new ArrayList<>();
		for (int i = 2; i < args.length; i++) ads.add(args[i].split("\\|", 3));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ad", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String kind = query.getOrDefault("adt", "a");
			List<Integer> fitting = new ArrayList<>();
			for (int i = 0; i < ads.size(); i++)
				if (kind.equals("a") || ads.get(i)[0].startsWith(kind)) fitting.add(i);
			StringBuilder answer = new StringBuilder();
			if (fitting.isEmpty()) answer.append("status: no ad\n");
			else {
				int hit = Integer.parseInt(query.getOrDefault("hit", "0"));
				int n = fitting.get(hit % fitting.size());
				String[] ad = ads.get(n);
				answer.append("ad.url: ").append(ad[1]).append('\n');
				if (ad[0].equals("image")) answer.append("ad.img: http://localhost:" + port + "/img/" + n + "\n");
				else answer.append("ad.text: ").append(ad[2]).append('\n');
				answer.append("ad.time: ").append(time).append('\n');
				answer.append("ad.wait-label: Wait\n");
				answer.append("ad.lsk-label: Visit\n");
			}
			send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
		});
		server.createContext("/img/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String[] ad = ads.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
			send(exchange, Files.readAllBytes(Paths.get(ad[2])), "image/png");
		});
		server.start();
		System.out.println("ad server on port " + port + " with " + ads.size() + " ads");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw == null) return values;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
