/*
 * Stand-in for the training back-end (not available here): a plain in-process HTTP server on this
 * machine's loopback that answers the app's calls from an in-memory store seeded from stub-seed.json.
 * It listens at the address in the app's settings file (url). Routes under it: HttpChannel (form
 * posts; BUSINESS_TYPE or action picks the handler in Backend, WEBSITE_ACTION answers HTML pages),
 * AppFileUpload (multipart), files/<name> (images and uploads) and download/ixrivio.apk (the app's
 * package file).
 */
package com.ixrivio.stub;

import com.alibaba.fastjson.JSONObject;
import com.ixrivio.utils.PropertiesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
	/** The app's back-end address, from its settings file: this server answers there. */
	public static final String BASE = new PropertiesUtils().get("url");
	private static final URI ADDRESS = URI.create(BASE);

	private final Backend backend = new Backend(BASE);
	private HttpServer server;

	public Backend backend() {
		return backend;
	}

	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(ADDRESS.getHost(), ADDRESS.getPort()), 0);
		server.createContext(ADDRESS.getPath(), this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(ADDRESS.getPath().length()).replaceAll("^/+", "");
			if (path.startsWith("files/")) {
				byte[] file = backend.file(path.substring("files/".length()));
				send(ex, file == null ? 404 : 200, contentType(path), file == null ? new byte[0] : file);
				return;
			}
			if (path.equals("download/ixrivio.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", backend.appPackage());
				return;
			}
			Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
			Map<String, Backend.Upload> uploads = new LinkedHashMap<String, Backend.Upload>();
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, params, uploads);
			} else {
				params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
			}
			if (path.equals("AppFileUpload")) {
				sendJson(ex, backend.upload(params, uploads));
			} else if (path.equals("HttpChannel") && "WEBSITE_ACTION".equals(params.get("action"))) {
				send(ex, 200, "text/html; charset=utf-8", backend.page(params).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("HttpChannel")) {
				sendJson(ex, backend.call(params));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (path.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static void sendJson(HttpExchange ex, JSONObject answer) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}
}
