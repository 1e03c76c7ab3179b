/*
 * A small working replacement of the app's web API for local runs and tests, written from the
 * app's callers (the httpapi and httpcontrol classes and the screens that use them). It keeps
 * everything in memory and follows the wire protocol: each action is a form POST with the fields
 * "action" and "data" (a JSON object), answered with HTTP 200 and {"result": ...} or
 * {"error": "CODE"}. Uploads are POSTed as raw bytes to /upload + webPath, stored, and served back
 * by a GET of the same path, or of the webPath itself as the app's pictures ask for it, with a
 * "!style" suffix ignored. Point the app at it with the system property msm.api, for example
 * -Dmsm.api=http://127.0.0.1:8765.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodApiServer {
	private static final String UPLOAD_PREFIX = "/upload";

	private final HttpServer server;
	private final ExecutorService executor;
	private final FoodApiActions actions = new FoodApiActions();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private FoodApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the port, or on a free port when port is 0. */
	public static FoodApiServer start(int port) throws IOException {
		return new FoodApiServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		FoodApiServer server = start(port);
		System.out.println("FoodApiServer listening on port " + server.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(UPLOAD_PREFIX + "/")) {
				handleUpload(ex, path.substring(UPLOAD_PREFIX.length()));
			} else if ("GET".equals(ex.getRequestMethod())) {
				handleUpload(ex, path.replaceFirst("!.*$", ""));
			} else {
				handleAction(ex);
			}
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** POST stores the body under webPath and answers it; GET returns what was stored. */
	private void handleUpload(HttpExchange ex, String webPath) throws IOException, JSONException {
		if ("GET".equals(ex.getRequestMethod())) {
			byte[] body = uploads.get(webPath);
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, contentType(webPath), body);
			}
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0 || webPath.length() < 2 || webPath.endsWith("/") || webPath.contains("..")) {
			sendJson(ex, new JSONObject().put("error", "6001"));
			return;
		}
		uploads.put(webPath, body);
		sendJson(ex, new JSONObject().put("result", webPath));
	}

	/** The action comes from the form field "action", else from the URL's do=; the JSON from "data". */
	private void handleAction(HttpExchange ex) throws IOException, JSONException {
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		String action = form.get("do");
		form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		if (form.get("action") != null && !form.get("action").isEmpty()) {
			action = form.get("action");
		}
		JSONObject answer = new JSONObject();
		try {
			if (action == null || form.get("data") == null) throw new FoodApiActions.ApiError("1005");
			JSONObject data;
			try {
				data = new JSONObject(form.get("data"));
			} catch (JSONException e) {
				throw new FoodApiActions.ApiError("1005");
			}
			answer.put("result", actions.call(action, data));
		} catch (FoodApiActions.ApiError e) {
			answer = new JSONObject().put("error", e.code);
		}
		sendJson(ex, answer);
	}

	private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) return form;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static String contentType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		return "application/octet-stream";
	}

	private static void sendJson(HttpExchange ex, JSONObject body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
