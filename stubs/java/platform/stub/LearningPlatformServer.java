/*
 * Stand-in for the learning platform's server, which can't be had here. A small HTTP server on
 * the JDK's com.sun.net.httpserver: it loads its seed data from stubs/seed.json, keeps it in
 * memory while it runs and answers the app's requests from it. Each endpoint class beside this
 * one registers its paths.
 */
package platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LearningPlatformServer {
	public static final String SEED = "stubs/seed.json";
	public static final String FILES = "stubs/files";

	/** Answers one request from its parameters; the value goes out as the answer's "data". */
	public interface Endpoint {
		Object answer(Map<String, String> params) throws JSONException, ApiError;
	}

	/** An error the server answers with: {"code":code,"msg":message}. */
	public static class ApiError extends Exception {
		final int code;

		public ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The seed data, changed in memory as requests come in. */
	public final JSONObject data;
	private final HttpServer http;

	public LearningPlatformServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/files/", this::serveFile);
		PerformanceEndpoints.register(this);
		HomeworkEndpoints.register(this);
		ForumEndpoints.register(this);
		KitEndpoints.register(this);
		DownloadEndpoints.register(this);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The address the app's server_url setting takes to reach this server. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void handle(String path, final Endpoint endpoint) {
		http.createContext(path, exchange -> {
			JSONObject out = new JSONObject();
			try {
				try {
					synchronized (data) {
						out.put("code", 0).put("data", endpoint.answer(params(exchange)));
					}
				} catch (ApiError e) {
					out = new JSONObject().put("code", e.code).put("msg", e.getMessage());
				} catch (Exception e) {
					out = new JSONObject().put("code", 500).put("msg", String.valueOf(e));
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			send(exchange, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The query string's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		in.transferTo(body);
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** Serves the files under stubs/files (avatars, media, documents) at /files/NAME. */
	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(FILES, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(file.toPath());
		send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the server on the port given (8080 by default, the app's default address). */
	public static void main(String[] args) throws Exception {
		LearningPlatformServer server = new LearningPlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("learning platform stand-in on " + server.getUrl());
	}
}
