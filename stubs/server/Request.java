// Stands in for the request side of the app's backend: one HTTP request with its query, session cookies and JSON or multipart body.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Request {
	final String method;
	/** Path below /api without a trailing slash, e.g. "/screens/5". */
	final String path;
	final Map<String, String> query = new HashMap<>();
	final byte[] body;
	final String contentType;
	/** Every PHPSESSID value of every Cookie header. */
	final List<String> sessions = new ArrayList<>();
	/** Scheme and host the client used, so every URL returned points back here. */
	final String base;
	/** A session created by this request, sent back as the PHPSESSID cookie. */
	String newSession;

	Request(HttpExchange exchange, String path, String base) throws IOException {
		this.method = exchange.getRequestMethod();
		this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		this.base = base;
		this.body = exchange.getRequestBody().readAllBytes();
		this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");

		final String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) continue;
				final int eq = pair.indexOf('=');
				// A bare key such as "deleted" maps to "".
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		final List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					final String[] kv = cookie.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("PHPSESSID")) sessions.add(kv[1]);
				}
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	String param(String name) {
		return query.get(name);
	}

	boolean isJson() {
		return contentType != null && contentType.startsWith("application/json");
	}

	/** The body as a JSON object; an empty or other body gives an empty object. */
	JsonObject json() {
		try {
			final JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
			if (element.isJsonObject()) return element.getAsJsonObject();
		} catch (RuntimeException ignored) {
		}
		return new JsonObject();
	}

	static class Part {
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** Parts of a multipart/form-data body by name. Part headers other than the disposition are ignored. */
	Map<String, Part> parts() {
		final Map<String, Part> parts = new HashMap<>();
		final int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) return parts;
		final byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);

		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') break;
			final int end = indexOf(body, delimiter, from);
			if (end < 0) break;
			final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headersEnd < 0 || headersEnd > end) break;
			final String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
			// The data ends before the CRLF that precedes the next delimiter.
			final int dataEnd = end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n' ? end - 2 : end;
			final Part part = new Part();
			part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
			String name = null;
			for (String line : headers.split("\r\n")) {
				if (!line.toLowerCase().startsWith("content-disposition")) continue;
				name = attribute(line, "name");
				part.filename = attribute(line, "filename");
			}
			if (name != null) parts.put(name, part);
			start = end;
		}
		return parts;
	}

	private static String attribute(String line, String name) {
		for (String item : line.split(";")) {
			final String[] kv = item.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) return kv[1].replace("\"", "");
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
