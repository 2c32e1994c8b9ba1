// Stands in for the app's backend storage: the server's records as one JSON document in the data folder, beside its files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class Store {
	private static final SecureRandom RANDOM = new SecureRandom();

	final File dir;
	final JsonObject state;
	private final Map<String, String> md5 = new HashMap<>();

	Store(File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		final File file = new File(dir, "state.json");
		state = file.isFile() ? parse(Files.readString(file.toPath())).getAsJsonObject() : new JsonObject();
	}

	/** A named object of records keyed by id, created when missing. */
	JsonObject map(String name) {
		if (!state.has(name)) state.add(name, new JsonObject());
		return state.getAsJsonObject(name);
	}

	JsonArray list(String name) {
		if (!state.has(name)) state.add(name, new JsonArray());
		return state.getAsJsonArray(name);
	}

	/** Next value of the one counter behind ids and the sync cursor. */
	long next() {
		final long value = seq() + 1;
		state.addProperty("seq", value);
		return value;
	}

	long seq() {
		return state.has("seq") ? state.get("seq").getAsLong() : 0;
	}

	void save() throws IOException {
		final File tmp = new File(dir, "state.json.tmp");
		Files.writeString(tmp.toPath(), state.toString());
		Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** An admin file of the data folder (config.json, messages.json ...), or null when absent. */
	JsonElement read(String name) throws IOException {
		final File file = new File(dir, name);
		return file.isFile() ? parse(Files.readString(file.toPath())) : null;
	}

	/** A file served under /files. */
	File file(String path) {
		return new File(dir, "files/" + path);
	}

	void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** Lower-case MD5 hex of a file, cached while its size and time stay the same. */
	synchronized String md5(File file) throws IOException {
		final String key = file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
		String value = md5.get(key);
		if (value == null) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				final MessageDigest digest = MessageDigest.getInstance("MD5");
				final byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
				value = hex(digest.digest());
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			md5.put(key, value);
		}
		return value;
	}

	static JsonElement parse(String text) {
		return new JsonParser().parse(text);
	}

	static JsonObject copy(JsonObject object) {
		return parse(object.toString()).getAsJsonObject();
	}

	static String random(int bytes) {
		final byte[] data = new byte[bytes];
		RANDOM.nextBytes(data);
		return hex(data);
	}

	static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] data) {
		final StringBuilder builder = new StringBuilder();
		for (byte b : data) builder.append(String.format("%02x", b));
		return builder.toString();
	}

	/** The "yyyy-MM-dd HH:mm:ss" date the client parses, in UTC. */
	static String date(long millis) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/** A plain light grey JPEG of the given size. */
	static byte[] jpeg(int width, int height) {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0xE0E0E0));
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
