// Stands in for the app's backend server (its API under /api, catalog updates, data files and images), on the JDK's HTTP server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * The app's backend on this machine. Records live in memory and in the data folder (state.json,
 * log.jsonl, files/), sessions only in memory. The admin files config.json, products.json and
 * messages.json of the data folder are read when present. Payments are refused unless the admin
 * file payments.json gives their keys; promo codes are refused.
 * Catalog updates are served from the updates folder: {@code <version>/database.sqlite} with the
 * managed files beside it, and {@code materials/<version>/...}.
 */
public class Server {
	private static final int PAGE = 50;
	private static final int PAGE_FEED = 20;
	private static final String[] SLOTS = {"unlock", "interstitial_editor_open", "interstitial_editor_2d_to_3d", "interstitial_snapshot"};

	private final Store store;
	private final File updates;
	/** Session id to user id. */
	private final Map<String, Long> sessions = new HashMap<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private HttpServer http;

	public Server(File dataDir) throws IOException {
		this(dataDir, new File(dataDir, "updates"));
	}

	public Server(File dataDir, File updatesDir) throws IOException {
		this.store = new Store(dataDir);
		this.updates = updatesDir;
	}

	/** Listens on 127.0.0.1 (port 0 takes a free one) and returns the base URL; the API is at base + "/api". */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Arguments: port, data folder and optionally the updates folder. Prints the API URL. */
	public static void main(String[] args) throws IOException {
		final Server server = args.length > 2 ? new Server(new File(args[1]), new File(args[2])) : new Server(new File(args[1]));
		System.out.println(server.start(Integer.parseInt(args[0])) + "/api");
	}

	// ========================================================================================= HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getPath();
			final String host = exchange.getRequestHeaders().getFirst("Host");
			final String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());

			if (path.equals("/api") || path.startsWith("/api/")) {
				api(exchange, new Request(exchange, path.substring(4), base));
			} else {
				serve(exchange, path);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	/** Every API reply is one JSON object with HTTP 200; failures carry "error" and "errorMessage". */
	private void api(HttpExchange exchange, Request request) throws IOException {
		JsonObject reply;
		synchronized (this) {
			try {
				reply = route(request);
			} catch (RuntimeException e) {
				reply = error(400, "Bad request: " + e);
			}
			if (!request.method.equals("GET")) store.save();
		}
		if (request.newSession != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + request.newSession + "; Path=/");
		}
		send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** Static files: catalog data, materials, stored files and project images. */
	private void serve(HttpExchange exchange, String path) throws IOException {
		File file = null;
		byte[] data = null;
		final String name = path.substring(path.lastIndexOf('/') + 1);

		if (path.startsWith("/data/")) {
			file = inside(updates, path.substring(6));
		} else if (path.startsWith("/materials/")) {
			file = inside(new File(updates, "materials"), path.substring(11));
		} else if (path.startsWith("/files/s/")) {
			// Snapshot images by file name; "<hash>_<n>_<width>.jpg" falls back to "<hash>_<n>.jpg".
			file = store.file("s/" + name);
			if (!file.isFile()) file = store.file("s/" + name.replaceFirst("_[0-9]+\\.jpg$", ".jpg"));
		} else if (path.startsWith("/files/")) {
			file = inside(store.file(""), path.substring(7));
		} else if (path.startsWith("/images/") && name.endsWith(".jpg")) {
			// Project images "<hash>.<width>.jpg": the uploaded one, else a plain picture.
			file = store.file("images/" + name.substring(0, name.indexOf('.')) + ".jpg");
			// Any stored upload is served whatever width the requested name carries. Without one,
			// a fixed 600×450 plain JPEG is made on each request. So "abc.900.jpg" and
			// "abc.300.jpg" give the same bytes.
			if (!file.isFile()) data = Store.jpeg(600, 450);
		}
		if (data == null && (file == null || !file.isFile())) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		if (data == null) data = Files.readAllBytes(file.toPath());
		send(exchange, 200, type(name), data);
	}

	private static File inside(File root, String path) throws IOException {
		final File file = new File(root, path);
		return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
	}

	private static String type(String name) {
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".webp")) return "image/webp";
		if (name.endsWith(".json")) return "application/json";
		return "application/octet-stream";
	}

	// ========================================================================================= ROUTES

	private JsonObject route(Request r) throws IOException {
		final String m = r.method, p = r.path;

		switch (p) {
			case "/config": return config();
			case "/v2/updates": return updates(r);
			case "/v2/products": return admin("products.json", "products");
			case "/v2/messages": return messages(r);
			case "/v2/payments": return payments(r);
			case "/log": return log(r);
			case "/feedback": return feedback(r);
			case "/v2/id":
				if (m.equals("DELETE")) return removeData(r);
				return r.param("hash") != null ? installationUpdate(r) : installationCreate(r);
			case "/user":
				if (m.equals("DELETE")) return signOut(r);
				if (m.equals("GET") && r.param("hash") != null) return signInHash(r);
				if (m.equals("PUT")) return "forgot".equals(str(r.json(), "action")) ? remind(r) : signIn(r);
				if (m.equals("POST") && r.isJson()) return signUp(r);
				break;
			case "/auth":
				if (m.equals("POST") && r.param("link") == null) return signInExternal(r);
				break;
		}
		if (p.startsWith("/project/")) return project(p.substring(9));
		if (p.startsWith("/v2/feed/")) return feed(r, p.substring(9));

		// Everything below needs a session.
		final JsonObject user = user(r);
		if (user == null) return error(403, "Forbidden");
		final long uid = user.get("uid").getAsLong();

		switch (p) {
			case "/user": return m.equals("GET") ? userJson(user, r.base) : avatar(r, user);
			case "/account": return m.equals("GET") ? account(user, r.base) : accountSave(r, user);
			case "/auth":
				if (m.equals("GET")) return social(uid);
				return m.equals("DELETE") ? unlink(r, user) : link(r, uid);
			case "/sync":
				if (m.equals("POST")) return syncPost(r, uid);
				return "thumbnails".equals(r.param("action")) ? syncThumbnails(r, uid) : syncGet(r, uid);
			case "/textures": return m.equals("GET") ? textures(r, uid) : textureUpload(r, uid);
			case "/favourites": return favourites(r, uid);
			// Every promo code gets the same 404 "Invalid code" reply, whatever the body holds.
			// This stub keeps no codes, so none can ever be redeemed through it.
			case "/v2/procodes": return error(404, "Invalid code");
			case "/renders": return render(r, uid);
			case "/screens": return snapshotDelete(r, uid);
		}
		if (p.startsWith("/screenshot/")) {
			return m.equals("POST") ? snapshotCreate(r, uid, p.substring(12)) : snapshotMove(r, uid, p.substring(12));
		}
		if (p.startsWith("/screens/")) return snapshots(r, uid, p.substring(9));

		return error(404, "Not found: " + m + " " + p);
	}

	private static JsonObject error(int code, String message) {
		final JsonObject error = new JsonObject();
		error.addProperty("error", code);
		error.addProperty("errorMessage", message);
		return error;
	}

	/** A new object holding one member. */
	private static JsonObject with(String key, JsonElement value) {
		final JsonObject object = new JsonObject();
		object.add(key, value);
		return object;
	}

	private static String str(JsonObject object, String key) {
		final JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static long number(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** true, 1 and "1" count as set. */
	private static boolean bool(JsonElement value) {
		if (value == null || !value.isJsonPrimitive()) return false;
		final String text = value.getAsString();
		return text.equals("true") || text.equals("1");
	}

	// ========================================================================================= DATA AND APP

	private JsonObject config() throws IOException {
		final JsonElement file = store.read("config.json");
		if (file != null) return file.getAsJsonObject();

		final JsonObject slots = new JsonObject();
		for (String slot : SLOTS) slots.addProperty(slot, "local/" + slot);
		final JsonObject admob = new JsonObject();
		admob.add("slots", slots);
		final JsonObject ads = new JsonObject();
		ads.add("admob", admob);
		final JsonObject unlocks = new JsonObject();
		// When config.json is absent, these fixed defaults are served instead. Each ad slot id is
		// "local/" plus the slot name. An unlock lasts 72 hours, which is 259,200,000 ms. At most
		// 3 unlocks are allowed in any one-hour window.
		unlocks.addProperty("unlock_duration", 72L * 3600 * 1000);
		unlocks.addProperty("window_duration", 60L * 60 * 1000);
		unlocks.addProperty("window_max_unlocks", 3);
		final JsonObject config = new JsonObject();
		config.add("ads", ads);
		config.add("unlocks", unlocks);
		return config;
	}

	/** An admin file as the reply, or an object with an empty list under key. */
	private JsonObject admin(String name, String key) throws IOException {
		final JsonElement file = store.read(name);
		if (file != null) return file.getAsJsonObject();
		// Without the admin file the reply is a fixed empty list, for example {"products": []} for
		// /v2/products. The client then sees no products on offer.
		return with(key, new JsonArray());
	}

	/**
	 * The highest numeric folder of the updates folder holding a database.sqlite is the catalog
	 * version on offer. Without one the client's own version is reported, so nothing is
	 * downloaded, and the mirror still points here.
	 */
	private JsonObject updates(Request r) throws IOException {
		final String version = latest(updates, "database.sqlite");
		final JsonObject items = new JsonObject();
		final String current = version != null ? version : r.param("database_version") != null ? r.param("database_version") : "0";
		items.addProperty("version", current);
		items.addProperty("hash", version != null ? store.md5(new File(updates, version + "/database.sqlite")) : "");
		items.add("uris", uris(r.base + "/data/" + current));

		final JsonObject reply = with("items", items);

		final String materials = latest(new File(updates, "materials"), null);
		if (materials != null) {
			final JsonObject object = new JsonObject();
			object.addProperty("version", materials);
			object.add("uris", uris(r.base + "/materials/" + materials));
			reply.add("materials", object);
		}
		return reply;
	}

	private static String latest(File dir, String required) {
		final File[] files = dir.listFiles();
		String latest = null;
		if (files != null) {
			for (File file : files) {
				if (!file.getName().matches("[0-9]+") || required != null && !new File(file, required).isFile()) continue;
				if (latest == null || Long.parseLong(file.getName()) > Long.parseLong(latest)) latest = file.getName();
			}
		}
		return latest;
	}

	private static JsonArray uris(String uri) {
		final JsonArray array = new JsonArray();
		array.add(new JsonPrimitive(uri));
		return array;
	}

	/** messages.json items, less those for another application or for versions above "max_version". */
	private JsonObject messages(Request r) throws IOException {
		final JsonArray items = new JsonArray();
		final JsonElement file = store.read("messages.json");
		if (file != null) {
			for (JsonElement element : file.getAsJsonObject().getAsJsonArray("items")) {
				final JsonObject message = element.getAsJsonObject();
				final String application = str(message, "application");
				if (application != null && !application.equals(r.param("application"))) continue;
				if (message.has("max_version") && message.get("max_version").getAsLong() < number(r.param("application_version"))) continue;
				items.add(message);
			}
		}
		return with("items", items);
	}

	private JsonObject log(Request r) throws IOException {
		final long id = store.next();
		final JsonObject record = new JsonObject();
		record.addProperty("id", id);
		record.addProperty("date", Store.date(System.currentTimeMillis()));
		record.add("data", r.json());
		Files.writeString(new File(store.dir, "log.jsonl").toPath(), record + "\n", StandardCharsets.UTF_8,
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		return with("id", new JsonPrimitive(id));
	}

	/** A support ticket: its text parts go to the state, the attachment to feedback/<id>.zip. */
	private JsonObject feedback(Request r) throws IOException {
		final long id = store.next();
		final JsonObject ticket = new JsonObject();
		ticket.addProperty("id", id);
		ticket.addProperty("date", Store.date(System.currentTimeMillis()));
		for (Map.Entry<String, Request.Part> part : r.parts().entrySet()) {
			if (part.getValue().filename != null) {
				store.write(new File(store.dir, "feedback/" + id + ".zip"), part.getValue().data);
			} else {
				ticket.addProperty(part.getKey(), part.getValue().text());
			}
		}
		store.list("feedback").add(ticket);
		return with("id", new JsonPrimitive(id));
	}

	private JsonObject installationCreate(Request r) {
		final String hash = Store.random(16);
		final JsonObject installation = r.json();
		installation.addProperty("created", Store.date(System.currentTimeMillis()));
		store.map("installations").add(hash, installation);
		return with("installation_hash", new JsonPrimitive(hash));
	}

	/** Merges the fields into the installation. */
	private JsonObject installationUpdate(Request r) {
		final JsonObject installations = store.map("installations");
		final String hash = r.param("hash");
		if (!installations.has(hash)) installations.add(hash, new JsonObject());
		for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
			installations.getAsJsonObject(hash).add(field.getKey(), field.getValue());
		}
		return new JsonObject();
	}

	/**
	 * Data removal: the installation, and the user with everything of theirs. The password must
	 * match when the account has one; without one the session must be that user's.
	 */
	private JsonObject removeData(Request r) throws IOException {
		final JsonObject body = r.json();
		final String installation = str(body, "installation_hash");
		final String userId = str(body, "user_id");
		final JsonObject user = userId == null ? null : users().getAsJsonObject(userId);

		if (user != null) {
			if (user.has("pass")) {
				if (!checkPass(user, str(body, "user_password"))) return error(401, "Bad user or password");
			} else {
				final JsonObject session = user(r);
				if (session == null || !session.get("uid").equals(user.get("uid"))) return error(403, "Forbidden");
			}
			deleteUser(user.get("uid").getAsLong());
		}
		if (installation != null) store.map("installations").remove(installation);
		return new JsonObject();
	}

	private void deleteUser(long uid) throws IOException {
		for (String type : new String[]{"projects", "folders", "snapshots"}) {
			final Iterator<Map.Entry<String, JsonElement>> it = store.map(type).entrySet().iterator();
			while (it.hasNext()) {
				final JsonObject record = it.next().getValue().getAsJsonObject();
				if (record.get("user").getAsLong() != uid) continue;
				if (type.equals("projects")) Files.deleteIfExists(store.file("images/" + record.getAsJsonObject("obj").get("hash").getAsString() + ".jpg").toPath());
				if (type.equals("snapshots")) Files.deleteIfExists(snapshotFile(record).toPath());
				it.remove();
			}
		}
		for (String list : new String[]{"textures", "favourites"}) {
			final Iterator<JsonElement> it = store.list(list).iterator();
			while (it.hasNext()) {
				final JsonObject record = it.next().getAsJsonObject();
				if (record.get("user").getAsLong() != uid) continue;
				if (record.has("file")) Files.deleteIfExists(store.file(record.get("file").getAsString()).toPath());
				it.remove();
			}
		}
		store.map("links").entrySet().removeIf(link -> link.getValue().getAsJsonObject().get("user").getAsLong() == uid);
		sessions.values().removeIf(id -> id == uid);
		Files.deleteIfExists(store.file("avatars/" + uid + ".jpg").toPath());
		users().remove(String.valueOf(uid));
	}

	// ========================================================================================= ACCOUNTS

	private JsonObject users() {
		return store.map("users");
	}

	private JsonObject user(Request r) {
		for (String id : r.sessions) {
			final Long uid = sessions.get(id);
			if (uid != null && users().has(uid.toString())) return users().getAsJsonObject(uid.toString());
		}
		return null;
	}

	private JsonObject userByEmail(String email) {
		for (Map.Entry<String, JsonElement> entry : users().entrySet()) {
			final JsonObject user = entry.getValue().getAsJsonObject();
			if (!email.isEmpty() && email.equalsIgnoreCase(user.get("email").getAsString())) return user;
		}
		return null;
	}

	private JsonObject userJson(JsonObject user, String base) {
		final JsonObject json = new JsonObject();
		json.add("uid", user.get("uid"));
		json.add("name", user.get("name"));
		json.add("email", user.get("email"));
		json.add("hash", user.get("hash"));
		if (user.has("avatar")) {
			final JsonObject picture = new JsonObject();
			picture.addProperty("128", base + "/files/avatars/" + user.get("uid").getAsString() + ".jpg?v=" + user.get("avatar").getAsString());
			json.add("picture", picture);
		}
		return json;
	}

	private JsonObject newUser(String email, String name) {
		final long uid = store.next();
		final JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		user.addProperty("name", name);
		user.addProperty("email", email);
		user.addProperty("hash", Store.random(20));
		user.addProperty("about", "");
		user.addProperty("location", "");
		users().add(String.valueOf(uid), user);
		return user;
	}

	private static void setPass(JsonObject user, String pass) {
		final String salt = Store.random(8);
		user.addProperty("pass", salt + ":" + Store.sha256(salt + pass));
	}

	private static boolean checkPass(JsonObject user, String pass) {
		if (!user.has("pass") || pass == null) return false;
		final String[] stored = user.get("pass").getAsString().split(":");
		return Store.sha256(stored[0] + pass).equals(stored[1]);
	}

	private static boolean validEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** Opens a session for the user; the reply carries its cookie. */
	private JsonObject signedIn(Request r, JsonObject user) {
		final String id = Store.random(16);
		sessions.put(id, user.get("uid").getAsLong());
		r.newSession = id;
		return userJson(user, r.base);
	}

	/** Never answers Forbidden: the client re-signs in with this call. */
	private JsonObject signInHash(Request r) {
		for (Map.Entry<String, JsonElement> entry : users().entrySet()) {
			final JsonObject user = entry.getValue().getAsJsonObject();
			if (user.get("hash").getAsString().equals(r.param("hash"))) return signedIn(r, user);
		}
		return with("auth", new JsonPrimitive(false));
	}

	private JsonObject signIn(Request r) {
		final JsonObject body = r.json();
		final String email = str(body, "email");
		final JsonObject user = email == null ? null : userByEmail(email);
		if (user == null || !checkPass(user, str(body, "pass"))) return error(401, "Forbidden: bad user or password");
		return signedIn(r, user);
	}

	/** Records the reminder in the log; no mail is sent. */
	private JsonObject remind(Request r) throws IOException {
		final String email = str(r.json(), "email");
		if (email == null || userByEmail(email) == null) return error(404, "Not found");
		log(r);
		return new JsonObject();
	}

	/** Always succeeds, with or without a session. */
	private JsonObject signOut(Request r) {
		for (String id : r.sessions) sessions.remove(id);
		return new JsonObject();
	}

	/** Sign-up with email and password, or an automatic one that may have neither. */
	private JsonObject signUp(Request r) {
		final JsonObject body = r.json();
		final boolean automatic = bool(body.get("automatic"));
		String email = str(body, "email");
		if (email != null && email.isEmpty()) email = null;
		final String pass = str(body, "pass");

		if (email != null || !automatic) {
			if (email == null || !validEmail(email)) return error(400, "Invalid email address");
			if (userByEmail(email) != null) return error(409, "Already exist");
		}
		if (!automatic && (pass == null || pass.isEmpty())) return error(400, "Password is missing");

		final JsonObject user = newUser(email == null ? "" : email, email == null ? "" : email.substring(0, email.indexOf('@')));
		if (!automatic) setPass(user, pass);
		if (body.has("installation")) user.add("installation", body.get("installation"));
		return signedIn(r, user);
	}

	/** The avatar upload; its "hash" part must be the signed-in user's. */
	private JsonObject avatar(Request r, JsonObject user) throws IOException {
		final Map<String, Request.Part> parts = r.parts();
		if (!parts.containsKey("userpic") || !parts.containsKey("hash")) return error(400, "Missing userpic");
		if (!parts.get("hash").text().equals(user.get("hash").getAsString())) return error(400, "Bad user hash");
		store.write(store.file("avatars/" + user.get("uid").getAsString() + ".jpg"), parts.get("userpic").data);
		user.addProperty("avatar", store.next());
		return new JsonObject();
	}

	private JsonObject account(JsonObject user, String base) {
		final JsonObject json = userJson(user, base);
		json.remove("hash");
		json.add("about", user.get("about"));
		json.add("location", user.get("location"));
		return json;
	}

	private JsonObject accountSave(Request r, JsonObject user) {
		final JsonObject body = r.json();
		final String passNew = str(body, "passnew");
		final String email = str(body, "email");

		if (passNew != null && user.has("pass") && !checkPass(user, str(body, "passold"))) {
			return error(400, "Your current password is missing or incorrect");
		}
		if (email != null && !email.equalsIgnoreCase(user.get("email").getAsString())) {
			if (!validEmail(email)) return error(400, "Invalid email address");
			if (userByEmail(email) != null) return error(409, "Already exist");
			user.addProperty("email", email);
		}
		if (passNew != null) setPass(user, passNew);
		for (String key : new String[]{"name", "about", "location"}) {
			if (str(body, key) != null) user.addProperty(key, str(body, key));
		}
		final JsonObject reply = new JsonObject();
		reply.add("name", user.get("name"));
		reply.add("email", user.get("email"));
		return reply;
	}

	// ========================================================================================= SOCIAL (stand-in)

	private static String linkKey(JsonObject body) {
		final JsonObject data = body.getAsJsonObject("data");
		return str(body, "provider") + ":" + str(data, "id");
	}

	/** Trusts the provider's user id without checking the token; a new one gets a new account. */
	private JsonObject signInExternal(Request r) {
		final JsonObject body = r.json();
		final JsonObject link = store.map("links").getAsJsonObject(linkKey(body));
		JsonObject user = link == null ? null : users().getAsJsonObject(link.get("user").getAsString());
		if (user == null) {
			final String name = str(body.getAsJsonObject("data"), "name");
			user = newUser("", name == null ? "" : name);
			addLink(body, user.get("uid").getAsLong());
		}
		return signedIn(r, user);
	}

	private void addLink(JsonObject body, long uid) {
		final JsonObject link = new JsonObject();
		link.add("provider", body.get("provider"));
		link.add("id", body.getAsJsonObject("data").get("id"));
		link.addProperty("user", uid);
		store.map("links").add(linkKey(body), link);
	}

	/** One key per linked provider with the provider's user id. */
	private JsonObject social(long uid) {
		final JsonObject reply = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : store.map("links").entrySet()) {
			final JsonObject link = entry.getValue().getAsJsonObject();
			if (link.get("user").getAsLong() == uid) reply.add(link.get("provider").getAsString(), link.get("id"));
		}
		return reply;
	}

	private JsonObject link(Request r, long uid) {
		final JsonObject body = r.json();
		final JsonObject link = store.map("links").getAsJsonObject(linkKey(body));
		if (link != null) {
			return link.get("user").getAsLong() == uid ? error(6002, "Already connected") : error(6003, "Already connected to another account");
		}
		final String provider = str(body, "provider");
		store.map("links").entrySet().removeIf(e -> e.getValue().getAsJsonObject().get("user").getAsLong() == uid
				&& provider.equals(e.getValue().getAsJsonObject().get("provider").getAsString()));
		addLink(body, uid);
		return social(uid);
	}

	private JsonObject unlink(Request r, JsonObject user) {
		final long uid = user.get("uid").getAsLong();
		final JsonObject links = social(uid);
		final String provider = r.param("provider");
		if (provider == null || !links.has(provider)) return new JsonObject();
		if (!user.has("pass") && links.entrySet().size() == 1) return error(6001, "Cannot unlink the last sign-in method");
		store.map("links").remove(provider + ":" + links.get(provider).getAsString());
		return new JsonObject();
	}

	// ========================================================================================= SYNC

	/**
	 * Stores a project or folder as sent, under its uid, with a new cursor position and an udate
	 * that differs from the previous one (the format counts whole seconds).
	 */
	private String saveObject(String type, String id, long uid, JsonObject object, boolean deleted) {
		final JsonObject old = store.map(type).getAsJsonObject(id);
		final JsonObject saved = deleted ? new JsonObject() : Store.copy(object);
		saved.remove("tmpId");
		saved.remove("synchronized");
		saved.addProperty(type.equals("projects") ? "hash" : "id", id);
		saved.addProperty("deleted", deleted ? 1 : 0);

		long time = System.currentTimeMillis() / 1000 * 1000;
		if (old != null && old.get("time").getAsLong() >= time) time = old.get("time").getAsLong() + 1000;
		saved.addProperty("udate", Store.date(time));

		final JsonObject record = new JsonObject();
		record.addProperty("user", uid);
		record.addProperty("seq", store.next());
		record.addProperty("time", time);
		record.add("obj", saved);
		store.map(type).add(id, record);
		return Store.date(time);
	}

	/** The user's records of the given types changed after the cursor, by cursor order. */
	private List<Map.Entry<String, JsonObject>> changed(long uid, long from, String... types) {
		final List<Map.Entry<String, JsonObject>> changed = new ArrayList<>();
		for (String type : types) {
			for (Map.Entry<String, JsonElement> entry : store.map(type).entrySet()) {
				final JsonObject record = entry.getValue().getAsJsonObject();
				if (record.get("user").getAsLong() == uid && record.get("seq").getAsLong() > from) changed.add(Map.entry(type, record));
			}
		}
		changed.sort(Comparator.comparingLong(e -> e.getValue().get("seq").getAsLong()));
		return changed;
	}

	/** "date" is the cursor the client sends back; "last" is given only when another page follows. */
	private JsonObject page(JsonObject reply, List<?> changed, long lastSeq) {
		if (changed.size() > PAGE) reply.addProperty("last", lastSeq);
		reply.addProperty("date", String.valueOf(store.seq()));
		return reply;
	}

	private JsonObject syncGet(Request r, long uid) {
		final List<Map.Entry<String, JsonObject>> changed = changed(uid, Math.max(number(r.param("date")), number(r.param("start"))), "folders", "projects");
		final JsonObject reply = new JsonObject();
		reply.add("folders", new JsonArray());
		reply.add("projects", new JsonArray());
		long last = 0;
		for (Map.Entry<String, JsonObject> entry : changed.subList(0, Math.min(PAGE, changed.size()))) {
			reply.getAsJsonArray(entry.getKey()).add(entry.getValue().get("obj"));
			last = entry.getValue().get("seq").getAsLong();
		}
		return page(reply, changed, last);
	}

	private JsonObject syncThumbnails(Request r, long uid) {
		final List<Map.Entry<String, JsonObject>> changed = changed(uid, Math.max(number(r.param("date")), number(r.param("start"))), "projects");
		changed.removeIf(e -> e.getValue().getAsJsonObject("obj").get("deleted").getAsInt() == 1);
		final JsonArray projects = new JsonArray();
		long last = 0;
		for (Map.Entry<String, JsonObject> entry : changed.subList(0, Math.min(PAGE, changed.size()))) {
			final JsonObject item = new JsonObject();
			final String hash = entry.getValue().getAsJsonObject("obj").get("hash").getAsString();
			last = entry.getValue().get("seq").getAsLong();
			item.addProperty("hash", hash);
			item.addProperty("uri", r.base + "/images/" + hash + ".600.jpg?v=" + last);
			projects.add(item);
		}
		return page(with("projects", projects), changed, last);
	}

	/**
	 * Applies "post" (new objects, answered with their tmpId, new uid and udate), "put" and
	 * "delete" (kept as tombstones). Objects of another user are skipped. A project's base64
	 * "image" field, when sent, becomes its thumbnail.
	 */
	private JsonObject syncPost(Request r, long uid) throws IOException {
		final JsonObject body = r.json();
		final JsonObject reply = new JsonObject();

		for (String action : new String[]{"post", "put", "delete"}) {
			if (!body.has(action)) continue;
			final JsonObject group = body.getAsJsonObject(action);
			final JsonObject results = new JsonObject();

			for (String type : new String[]{"folders", "projects"}) {
				if (!group.has(type)) continue;
				final String key = type.equals("projects") ? "hash" : "id";
				final JsonArray list = new JsonArray();

				for (JsonElement element : group.getAsJsonArray(type)) {
					final JsonObject object = element.getAsJsonObject();
					final String id = !action.equals("post") ? str(object, key) : type.equals("projects") ? Store.random(16) : String.valueOf(store.next());
					final JsonObject old = id == null ? null : store.map(type).getAsJsonObject(id);
					if (id == null || id.isEmpty() || old != null && old.get("user").getAsLong() != uid) continue;

					final JsonObject result = new JsonObject();
					if (action.equals("post")) result.add("tmpId", object.get("tmpId"));
					result.addProperty(key, id);
					result.addProperty("udate", saveObject(type, id, uid, object, action.equals("delete")));
					list.add(result);

					if (type.equals("projects") && object.has("image") && !action.equals("delete")) {
						try {
							store.write(store.file("images/" + id + ".jpg"), Base64.getMimeDecoder().decode(object.get("image").getAsString()));
						} catch (IllegalArgumentException ignored) {
							// not base64: the project keeps the plain picture
						}
					}
				}
				if (list.size() > 0) results.add(type, list);
			}
			if (!action.equals("delete") && results.entrySet().size() > 0) reply.add(action, results);
		}
		return reply;
	}

	/** A stored project by hash, of any user (shared links). */
	private JsonObject project(String hash) {
		final JsonObject record = store.map("projects").getAsJsonObject(hash);
		if (record == null || record.getAsJsonObject("obj").get("deleted").getAsInt() == 1) return error(404, "Not found");
		view("projects:" + hash);
		return record.getAsJsonObject("obj");
	}

	private void view(String key) {
		final JsonObject views = store.map("views");
		views.addProperty(key, views.has(key) ? views.get(key).getAsLong() + 1 : 1);
	}

	// ========================================================================================= SNAPSHOTS

	private File snapshotFile(JsonObject record) {
		return store.file("s/" + record.get("project").getAsString() + "_" + record.get("number").getAsString() + ".jpg");
	}

	private JsonObject snapshotJson(JsonObject record, String base) {
		final JsonObject json = Store.copy(record);
		json.remove("user");
		json.remove("seq");
		if (json.get("deleted").getAsInt() == 0) {
			json.addProperty("uri", base + "/files/s/" + record.get("project").getAsString() + "_" + record.get("number").getAsString() + ".jpg?v=" + record.get("seq").getAsString());
		}
		return json;
	}

	private JsonObject snapshot(long uid, String id) {
		final JsonObject record = store.map("snapshots").getAsJsonObject(id);
		return record == null || record.get("user").getAsLong() != uid || record.get("deleted").getAsInt() == 1 ? null : record;
	}

	private void touch(JsonObject record) {
		record.addProperty("udate", Store.date(System.currentTimeMillis()));
		record.addProperty("seq", store.next());
	}

	/**
	 * A new record for the project with the next number. It is stored (status 1) when the body
	 * carries a base64 "image", else ready for a server render (status 2). Other body fields are
	 * kept as sent.
	 */
	private JsonObject snapshotCreate(Request r, long uid, String project) throws IOException {
		final JsonObject body = r.json();
		long number = 1;
		for (Map.Entry<String, JsonElement> entry : store.map("snapshots").entrySet()) {
			final JsonObject other = entry.getValue().getAsJsonObject();
			if (other.get("project").getAsString().equals(project)) number = Math.max(number, other.get("number").getAsLong() + 1);
		}
		final long id = store.next();
		final JsonObject record = Store.copy(body);
		record.remove("image");
		record.addProperty("id", id);
		record.addProperty("task", id);
		record.addProperty("number", number);
		record.addProperty("user", uid);
		record.addProperty("project", project);
		if (!body.has("width")) record.addProperty("width", 0);
		if (!body.has("folder")) record.addProperty("folder", 0);
		record.addProperty("draft", bool(body.get("draft")));
		record.addProperty("status", body.has("image") ? 1 : 2);
		record.addProperty("cdate", Store.date(System.currentTimeMillis()));
		record.addProperty("deleted", 0);
		touch(record);
		store.map("snapshots").add(String.valueOf(id), record);
		if (body.has("image")) store.write(snapshotFile(record), Base64.getMimeDecoder().decode(body.get("image").getAsString()));
		return snapshotJson(record, r.base);
	}

	/** Records of the user: by "ids" (comma-separated), the ids of deleted ones, or page n (from 0, newest first). */
	private JsonObject snapshots(Request r, long uid, String userId) {
		if (!userId.equals(String.valueOf(uid))) return error(400, "Wrong user");
		final List<JsonObject> records = new ArrayList<>();
		for (Map.Entry<String, JsonElement> entry : store.map("snapshots").entrySet()) {
			if (entry.getValue().getAsJsonObject().get("user").getAsLong() == uid) records.add(entry.getValue().getAsJsonObject());
		}
		records.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());

		final JsonArray items = new JsonArray();
		final JsonObject reply = with("items", items);
		if (r.param("deleted") != null) {
			for (JsonObject record : records) if (record.get("deleted").getAsInt() == 1) items.add(record.get("id"));
			return reply;
		}
		records.removeIf(o -> o.get("deleted").getAsInt() == 1);
		if (r.param("ids") != null) {
			final Set<String> ids = new HashSet<>(List.of(r.param("ids").split(",")));
			for (JsonObject record : records) if (ids.contains(record.get("id").getAsString())) items.add(snapshotJson(record, r.base));
			return reply;
		}
		final int page = (int) number(r.param("page"));
		for (JsonObject record : records.subList(Math.min(records.size(), page * PAGE_FEED), Math.min(records.size(), (page + 1) * PAGE_FEED))) {
			items.add(snapshotJson(record, r.base));
		}
		reply.addProperty("page", page);
		reply.addProperty("pages", (records.size() + PAGE_FEED - 1) / PAGE_FEED);
		return reply;
	}

	/** Takes the body's fields (the target folder) into the record. */
	private JsonObject snapshotMove(Request r, long uid, String id) {
		final JsonObject record = snapshot(uid, id);
		if (record == null) return error(404, "Not found");
		for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
			if (!Set.of("id", "task", "number", "user", "project", "status", "cdate", "udate", "seq", "deleted").contains(field.getKey())) {
				record.add(field.getKey(), field.getValue());
			}
		}
		touch(record);
		return snapshotJson(record, r.base);
	}

	private JsonObject snapshotDelete(Request r, long uid) throws IOException {
		final JsonObject record = snapshot(uid, String.valueOf(number(r.param("id"))));
		if (record == null) return error(404, "Not found");
		record.addProperty("deleted", 1);
		touch(record);
		Files.deleteIfExists(snapshotFile(record).toPath());
		return new JsonObject();
	}

	/**
	 * Cloud render stand-in: the task goes in progress (3) at once; in the background a plain
	 * image of the variant's size (mode is the render variant id) is written and the task finishes (4),
	 * or fails (5) when the image cannot be written.
	 */
	private JsonObject render(Request r, long uid) {
		final long task = number(r.param("task"));
		final int mode = (int) number(r.param("mode"));
		JsonObject found = null;
		for (Map.Entry<String, JsonElement> entry : store.map("snapshots").entrySet()) {
			final JsonObject record = entry.getValue().getAsJsonObject();
			if (record.get("task").getAsLong() == task && record.get("user").getAsLong() == uid && record.get("deleted").getAsInt() == 0) found = record;
		}
		if (found == null) return error(404, "Not found");
		final JsonObject record = found;
		record.addProperty("status", 3);
		touch(record);

		// No scene is rendered. The written file is a plain JPEG whose size depends only on mode.
		// Mode 4 gives 1280×720, mode 5 gives 1920×1080, and any other mode gives 640×360, since
		// the height is width×9/16.
		final int width = mode == 4 ? 1280 : mode == 5 ? 1920 : 640;
		final int height = width * 9 / 16;
		final File file = snapshotFile(record);
		executor.execute(() -> {
			try {
				store.write(file, Store.jpeg(width, height));
				synchronized (this) {
					record.addProperty("status", 4);
					record.addProperty("draft", mode == 2);
					record.addProperty("width", width);
					touch(record);
					store.save();
				}
			} catch (IOException e) {
				synchronized (this) {
					record.addProperty("status", 5);
					touch(record);
				}
			}
		});
		return snapshotJson(record, r.base);
	}

	// ========================================================================================= PAYMENTS

	/**
	 * Payments (never a licence check), when the admin file payments.json holds "store" (the store's
	 * public key, X.509) and "key" (the private key of the app's reply key, PKCS#8), both Base64. An order whose
	 * store signature verifies is kept under its order id and confirmed; "active" counts the
	 * snapshots and texture slots ("android.snapshot.N", "android.textures.N") the uid bought.
	 * Replies are encrypted with the private key, as the app reads them.
	 */
	private JsonObject payments(Request r) throws IOException {
		final JsonElement keys = store.read("payments.json");
		final JsonObject body = r.json(), orders = store.map("orders");
		// A licence check (it carries "info") is always refused.
		if (keys == null || body.has("info")) return error(501, "Payments not available");
		try {
			final KeyFactory rsa = KeyFactory.getInstance("RSA");
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(str(keys.getAsJsonObject(), "key")))));
			final JsonObject reply = new JsonObject();
			if ("active".equals(str(body, "action"))) {
				final int[] counts = new int[2];
				for (Map.Entry<String, JsonElement> entry : orders.entrySet()) {
					final JsonObject order = entry.getValue().getAsJsonObject();
					final String[] sku = str(order, "sku").split("\\.");
					if (order.get("uid").getAsLong() != body.get("uid").getAsLong() || sku.length != 3) continue;
					if (sku[1].equals("snapshot")) counts[0] += (int) number(sku[2]);
					if (sku[1].equals("textures")) counts[1] += (int) number(sku[2]);
				}
				final long now = System.currentTimeMillis();
				reply.add("uid", body.get("uid"));
				reply.add("nonce", body.get("nonce"));
				reply.addProperty("now", Store.date(now));
				// The entitlement reply always asks for revalidation one hour after "now",
				// whatever was bought.
				reply.addProperty("revalidate", Store.date(now + 3600 * 1000));
				reply.addProperty("snapshots", counts[0]);
				reply.addProperty("textures", counts[1]);
				return with("data", new JsonPrimitive(Base64.getEncoder().encodeToString(cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8)))));
			}
			final String data = str(body, "data");
			final Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(str(keys.getAsJsonObject(), "store")))));
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			if (!signature.verify(Base64.getDecoder().decode(str(body, "signature")))) return error(402, "Invalid purchase");
			final JsonObject purchase = Store.parse(data).getAsJsonObject();
			if (!orders.has(str(purchase, "orderId"))) {
				final JsonObject order = new JsonObject();
				order.addProperty("id", store.next());
				order.addProperty("cdate", Store.date(System.currentTimeMillis()));
				order.add("uid", body.get("uid"));
				order.add("sku", purchase.get("productId"));
				orders.add(str(purchase, "orderId"), order);
			}
			final JsonObject order = orders.getAsJsonObject(str(purchase, "orderId"));
			reply.addProperty("success", "true");
			reply.add("purchase", with("id", order.get("id")));
			reply.getAsJsonObject("purchase").add("cdate", order.get("cdate"));
			return with("crypted", new JsonPrimitive(Base64.getEncoder().encodeToString(cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8)))));
		} catch (GeneralSecurityException | RuntimeException e) {
			return error(402, "Invalid purchase");
		}
	}

	// ========================================================================================= TEXTURES, GALLERY, FAVOURITES

	private JsonObject textures(Request r, long uid) {
		final JsonArray items = new JsonArray();
		for (JsonElement element : store.list("textures")) {
			final JsonObject texture = element.getAsJsonObject();
			if (texture.get("user").getAsLong() == uid) items.add(textureJson(texture, r.base));
		}
		return with("items", items);
	}

	private static JsonObject textureJson(JsonObject texture, String base) {
		final JsonObject json = new JsonObject();
		json.add("id", texture.get("id"));
		json.addProperty("url", base + "/files/" + texture.get("file").getAsString());
		json.add("color", texture.get("color"));
		return json;
	}

	/** Stores the body's base64 "image" (PNG or JPEG) with its "color" ("#RRGGBB"). */
	private JsonObject textureUpload(Request r, long uid) throws IOException {
		final JsonObject body = r.json();
		if (str(body, "image") == null) return error(400, "Missing image");
		final byte[] image = Base64.getMimeDecoder().decode(str(body, "image"));
		final long id = store.next();
		final String file = "textures/" + id + (image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G' ? ".png" : ".jpg");
		store.write(store.file(file), image);

		final JsonObject texture = new JsonObject();
		texture.addProperty("id", id);
		texture.addProperty("user", uid);
		texture.addProperty("file", file);
		texture.addProperty("color", str(body, "color") != null ? str(body, "color") : "#FFFFFF");
		store.list("textures").add(texture);
		return textureJson(texture, r.base);
	}

	/**
	 * The gallery: projects (type "projects") and snapshots (type "ideas") whose owners marked
	 * them "published". "url" picks one record by its uri; otherwise newest first, or most liked
	 * with sort=popular, filtered by tag, paged by the offset in "last".
	 */
	private JsonObject feed(Request r, String type) {
		final boolean projects = type.equals("projects");
		if (!projects && !type.equals("ideas")) return error(404, "Not found");
		final List<JsonObject> records = new ArrayList<>();
		final Map<JsonObject, Long> order = new HashMap<>();

		for (Map.Entry<String, JsonElement> entry : store.map(projects ? "projects" : "snapshots").entrySet()) {
			final JsonObject record = entry.getValue().getAsJsonObject();
			final JsonObject object = projects ? record.getAsJsonObject("obj") : record;
			if (object.get("deleted").getAsInt() == 1 || !bool(object.get("published"))) continue;

			final String hash = projects ? object.get("hash").getAsString() : object.get("project").getAsString();
			final String id = projects ? hash : object.get("id").getAsString();
			final JsonObject project = store.map("projects").getAsJsonObject(hash);
			final String title = project == null ? null : str(project.getAsJsonObject("obj"), "title");
			final JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("hash", hash);
			item.addProperty("uri", id);
			item.addProperty("imageUri", r.base + (projects ? "/images/" + hash : "/files/s/" + hash + "_" + object.get("number").getAsString()));
			item.addProperty("title", title == null ? "" : title);
			item.addProperty("totalViews", store.map("views").has(type + ":" + id) ? store.map("views").get(type + ":" + id).getAsLong() : 0);
			item.addProperty("totalLikes", likes(id));
			// The gallery keeps no comments, so every item reports a fixed 0 here.
			item.addProperty("totalComments", 0);
			item.add("tags", object.has("tags") ? object.get("tags") : new JsonArray());
			final JsonArray sizes = new JsonArray();
			for (int size : new int[]{300, 600, 900}) sizes.add(new JsonPrimitive(size));
			item.add("imageSizes", sizes);

			if (r.param("url") != null && !r.param("url").equals(id)) continue;
			if (r.param("tag") != null && !item.getAsJsonArray("tags").contains(new JsonPrimitive(number(r.param("tag"))))) continue;
			records.add(item);
			order.put(item, "popular".equals(r.param("sort")) ? item.get("totalLikes").getAsLong() : record.get("seq").getAsLong());
		}
		if (r.param("url") != null && !records.isEmpty()) view(type + ":" + r.param("url"));
		records.sort(Comparator.comparingLong((JsonObject o) -> order.get(o)).reversed());

		final int from = (int) Math.min(records.size(), number(r.param("last")));
		final int to = Math.min(records.size(), from + PAGE_FEED);
		final JsonArray items = new JsonArray();
		for (JsonObject item : records.subList(from, to)) items.add(item);
		final JsonObject reply = with("items", items);
		if (to < records.size()) reply.addProperty("last", String.valueOf(to));
		return reply;
	}

	private long likes(String cid) {
		long likes = 0;
		for (JsonElement element : store.list("favourites")) {
			if (cid.equals(str(element.getAsJsonObject(), "cid"))) likes++;
		}
		return likes;
	}

	/** The user's favourites as (cid, path) entries with the fields sent when added. */
	private JsonObject favourites(Request r, long uid) {
		final String cid = r.method.equals("POST") ? str(r.json(), "cid") : r.param("cid");
		final String path = r.method.equals("POST") ? str(r.json(), "path") : r.param("path");
		final JsonArray list = store.list("favourites");

		if (!r.method.equals("GET")) {
			final Iterator<JsonElement> it = list.iterator();
			while (it.hasNext()) {
				final JsonObject entry = it.next().getAsJsonObject();
				if (entry.get("user").getAsLong() == uid && String.valueOf(cid).equals(str(entry, "cid")) && String.valueOf(path).equals(str(entry, "path"))) it.remove();
			}
			if (r.method.equals("POST")) {
				final JsonObject entry = r.json();
				entry.addProperty("user", uid);
				list.add(entry);
			}
		}
		final JsonArray items = new JsonArray();
		for (JsonElement element : list) {
			final JsonObject entry = Store.copy(element.getAsJsonObject());
			if (entry.get("user").getAsLong() != uid || path != null && !path.equals(str(entry, "path"))) continue;
			entry.remove("user");
			items.add(entry);
		}
		return with("items", items);
	}
}
