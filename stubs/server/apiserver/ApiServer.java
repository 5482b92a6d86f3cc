/*
 * Stands in for the app's API server (not part of this project). One process on port 80 answers the calls of every
 * host name of the app's URLs from the seed data stubs/server/seed.json, read afresh at each start; sessions,
 * favourites, head pictures, messages and uploads live in memory. /files/NAME serves an upload or
 * stubs/server/files/NAME, other paths the pages under stubs/server/pages. Paths are relative to the working directory
 * (the project folder).
 */
package apiserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every request through handle: paths under /api/ go through api and always come back with
 * status 200 as JSON with a retcode (0 on success, 1 on any failure, 7 for an empty list), while
 * other paths come back as bytes from the uploads or from disk.
 */
public class ApiServer implements HttpHandler {
	private static final Path DIR = Paths.get("stubs/server");
	/** The field of sorttype 1-2, 3-4, 5-6 (odd up, even down). */
	private static final String[] SORTS = {"size", "price_usd", "buildyear"};

	/** The items that sendmail accepted, as posted: agentid, mobile, client_mail, content. */
	public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
	/**
	 * Each upload's bytes under its pic_name; file looks here before stubs/server/files, so an
	 * upload shadows a file of the same name there.
	 */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** Remote address to the client that last logged in from it. */
	private final Map<String, JsonObject> sessions = new HashMap<>();
	/**
	 * Parsed seed.json, changed in place: the constructor adds names to each house, and Clients
	 * actions replace a client's realestates or icon_url, so those changes hold until the process
	 * ends.
	 */
	private final JsonObject seed;
	/**
	 * Requests run on pool threads, but api is synchronized, so the seed and the sessions are
	 * touched by one request at a time.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Starts a server on port 80 with the seed data. */
	public static ApiServer start() throws IOException {
		return new ApiServer();
	}

	private ApiServer() throws IOException {
		// Copies the chname of each house's city, county and area into the house. A cityid,
		// countyid or areaid with no matching record makes find return null, and the get on it
		// throws, so start fails.
		seed = new JsonParser().parse(Files.readString(DIR.resolve("seed.json"))).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("realestates")) {
			JsonObject h = e.getAsJsonObject();
			h.add("city_chname", find("citys", h.get("cityid").getAsString()).get("chname"));
			h.add("county_chname", find("countys", h.get("countyid").getAsString()).get("chname"));
			h.add("area_chname", find("areas", h.get("areaid").getAsString()).get("chname"));
		}
		// Bound to the loopback address only; a backlog of 0 lets the system pick its default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	/** Closes the port at once. */
	public void stop() {
		// The 0 means open exchanges are not waited for, and shutdownNow interrupts handlers still
		// running.
		server.stop(0);
		pool.shutdownNow();
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		if (path.startsWith("/api/")) {
			JsonObject answer;
			try {
				// "/api/Clients" gives the name "Clients". Any RuntimeException in api, such as a
				// missing key, bad JSON or a bad number, turns into retcode 1.
				answer = api(x, path.substring(5));
			} catch (RuntimeException e) {
				answer = answer(1, null);
			}
			body = answer.toString().getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			// "/files/a.png" gives file("a.png"); other paths lose their leading slash and are
			// read under pages. The type comes from the path's ending alone, so a missing .png
			// answers 404 with "not found" typed image/png.
			body = path.startsWith("/files/") ? file(path.substring(7)) : read(DIR.resolve("pages"), path.substring(1));
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8";
			if (body == null) {
				status = 404;
				body = "not found".getBytes(UTF_8);
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		// HttpServer takes a length of 0 to mean chunked encoding, so an empty file is sent
		// chunked with nothing written.
		x.sendResponseHeaders(status, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private synchronized JsonObject api(HttpExchange x, String name) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int i = p.indexOf('=');
			// "a=1&b" gives a to "1" and b to ""; a repeated key keeps its last value, and the
			// insertion order is the order in which filters are checked.
			q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
		}
		// Sessions are keyed by remote address; the cookie set at login is never read here, so
		// every caller from one address shares one session.
		String address = x.getRemoteAddress().getAddress().getHostAddress();
		String text = new String(x.getRequestBody().readAllBytes(), UTF_8);
		// A blank body leaves req and item null; otherwise the body must be an object whose items
		// array's first element is the item, and action defaults to "".
		JsonObject req = text.isBlank() ? null : new JsonParser().parse(text).getAsJsonObject();
		JsonObject item = req == null ? null : req.getAsJsonArray("items").get(0).getAsJsonObject();
		String action = req != null && req.has("action") ? req.get("action").getAsString() : "";
		JsonObject client = sessions.get(address);
		switch (name) {
			case "Realestates": case "Citys": case "Countys": case "Areas": case "Countrys":
				// The lowercased name is the seed table, e.g. "Citys" to "citys".
				return records(name.toLowerCase(), q, client);
			case "Clients":
				if (req == null) {
					// With no body this returns the logged-in client, or retcode 1 when there is
					// none.
					return client(client);
				}
				if (action.equals("login")) {
					// Mobile and password must both match exactly; the first seed client that
					// matches replaces this address's session.
					for (JsonElement e : seed.getAsJsonArray("clients")) {
						JsonObject c = e.getAsJsonObject();
						if (c.get("mobile").getAsString().equals(item.get("mobile").getAsString())
								&& c.get("password").getAsString().equals(item.get("password").getAsString())) {
							sessions.put(address, c);
							x.getResponseHeaders().add("Set-Cookie", "client=" + c.get("id").getAsString());
							return client(c);
						}
					}
					return answer(1, null);
				}
				if (client == null) {
					return answer(1, null);
				}
				if (action.equals("addrealestate") || action.equals("delrealestate")) {
					JsonElement id = item.get("realestateid");
					if (find("realestates", id.getAsString()) == null) {
						return answer(1, null);
					}
					// kept leaves out the id, so adding an id that is already there moves it to
					// the end, and deleting an absent id leaves the list as it was.
					JsonArray kept = new JsonArray();
					for (JsonElement e : client.getAsJsonArray("realestates")) {
						if (!e.getAsString().equals(id.getAsString())) {
							kept.add(e);
						}
					}
					if (action.equals("addrealestate")) {
						kept.add(id);
					}
					client.add("realestates", kept);
				} else if (action.isEmpty()) {
					// With no action the item sets icon_url; an item without one throws, which
					// gives retcode 1.
					client.addProperty("icon_url", item.get("icon_url").getAsString());
				} else {
					return answer(1, null);
				}
				return client(client);
			case "Agents":
				// All four fields must be present and not blank before the action and the agent id
				// are checked.
				for (String k : new String[] {"agentid", "mobile", "client_mail", "content"}) {
					if (!item.has(k) || item.get(k).getAsString().isBlank()) {
						return answer(1, null);
					}
				}
				if (!action.equals("sendmail") || find("agents", item.get("agentid").getAsString()) == null) {
					return answer(1, null);
				}
				messages.add(item);
				return answer(0, new JsonObject());
			case "Imgs":
				if (!action.equals("upload")) {
					return answer(1, null);
				}
				String pic = item.get("pic_name").getAsString();
				// The MIME decoder accepts base64 with line breaks. The returned URL uses the
				// request's Host header, so it points back at whichever host name the app called.
				uploads.put(pic, Base64.getMimeDecoder().decode(item.get("pic_data").getAsString()));
				JsonObject data = new JsonObject();
				data.addProperty("pic_name", "http://" + x.getRequestHeaders().getFirst("Host") + "/files/" + pic);
				return answer(0, data);
			default:
				return answer(1, null);
		}
	}

	/** One record by id (a house with its agents, imgs and videos), or the filtered and sorted list. */
	private JsonObject records(String table, Map<String, String> q, JsonObject client) {
		boolean houses = table.equals("realestates");
		// Only a house is changed on the way out: its agents id list is replaced by the full agent
		// records. Other tables return the stored record as it is.
		if (q.containsKey("id")) {
			JsonObject r = find(table, q.get("id"));
			if (r == null) {
				return answer(1, null);
			}
			if (!houses) {
				return answer(0, r);
			}
			JsonObject h = house(r, client, "agents");
			JsonArray agents = new JsonArray();
			for (JsonElement id : r.getAsJsonArray("agents")) {
				agents.add(find("agents", id.getAsString()));
			}
			h.add("agents", agents);
			return answer(0, h);
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(table)) {
			JsonObject r = e.getAsJsonObject();
			boolean keep = true;
			for (Map.Entry<String, String> f : q.entrySet()) {
				// Every query pair must pass, so the filters combine with AND. In the list, houses
				// lose agents, imgs and videos, and records of other tables lose imgs.
				keep &= keep(r, f.getKey(), f.getValue());
			}
			if (keep) {
				list.add(houses ? house(r, client, "agents", "imgs", "videos") : copy(r, "imgs"));
			}
		}
		if (q.containsKey("sorttype")) {
			int t = Integer.parseInt(q.get("sorttype"));
			// sorttype 4 gives (4-1)/2 = 1, so price_usd, and being even it sorts descending; 5
			// gives buildyear ascending; 0 gives (0-1)/2 = 0 in integer division, so size
			// descending.
			Comparator<JsonObject> up = Comparator.comparingDouble(h -> h.get(SORTS[(t - 1) / 2]).getAsDouble());
			list.sort(t % 2 == 0 ? up.reversed() : up);
		}
		JsonArray subs = new JsonArray();
		list.forEach(subs::add);
		JsonObject data = new JsonObject();
		data.add("subs", subs);
		// No matching record still returns an empty subs, with retcode 7.
		return answer(list.isEmpty() ? 7 : 0, data);
	}

	/** Whether record r passes the list filter k=v of API.md; an empty value, x, sorttype and estate_types=0 pass all. */
	private static boolean keep(JsonObject r, String k, String v) {
		if (v.isEmpty() || k.equals("x") || k.equals("sorttype") || k.equals("estate_types") && v.equals("0")) {
			return true;
		}
		if (k.equals("agentid")) {
			return has(r.getAsJsonArray("agents"), v);
		}
		boolean low = k.endsWith("_low"), high = k.endsWith("_high");
		// price_low=100 checks price_usd >= 100, since any key starting with price_ maps to
		// price_usd; size_high=80 checks size <= 80; estate_types=2 checks estate_type equals "2".
		// Any other key is an exact string match, and a record without the field fails.
		String f = k.equals("estate_types") ? "estate_type" : k.startsWith("price_") ? "price_usd"
				: low || high ? k.substring(0, k.lastIndexOf('_')) : k;
		JsonElement e = r.get(f);
		return e != null && (low ? e.getAsDouble() >= Double.parseDouble(v)
				: high ? e.getAsDouble() <= Double.parseDouble(v) : e.getAsString().equals(v));
	}

	/** A house without the keys drop, with isSave for the session's client. */
	private JsonObject house(JsonObject r, JsonObject client, String... drop) {
		JsonObject h = copy(r, drop);
		h.addProperty("isSave", client != null && has(client.getAsJsonArray("realestates"), r.get("id").getAsString()) ? 1 : 0);
		return h;
	}

	/** The client without its password, with realestates only when it has favourites; none: retcode 1. */
	private JsonObject client(JsonObject c) {
		if (c == null) {
			return answer(1, null);
		}
		// Favourites come back as house summaries in stored order. A stored id with no house
		// record makes find return null and copy throw, which gives retcode 1.
		JsonObject o = copy(c, "password", "realestates");
		JsonArray houses = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("realestates")) {
			houses.add(house(find("realestates", id.getAsString()), c, "agents", "imgs", "videos"));
		}
		if (houses.size() > 0) {
			o.add("realestates", houses);
		}
		return answer(0, o);
	}

	private JsonObject find(String table, String id) {
		// Ids are compared as strings, so a stored 3 matches the query "3".
		for (JsonElement e : seed.getAsJsonArray(table)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean has(JsonArray ids, String id) {
		for (JsonElement e : ids) {
			if (e.getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the top-level keys are new; the values are the same JSON elements as in r.
	 */
	private static JsonObject copy(JsonObject r, String... drop) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : r.entrySet()) {
			if (!Arrays.asList(drop).contains(e.getKey())) {
				c.add(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	private static JsonObject answer(int retcode, JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("retcode", retcode);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private byte[] file(String name) throws IOException {
		byte[] b = uploads.get(name);
		return b != null ? b : read(DIR.resolve("files"), name);
	}

	/** The file name under dir, or null when it is missing or outside dir. */
	private static byte[] read(Path dir, String name) throws IOException {
		// "../seed.json" asked of pages normalizes to stubs/server/seed.json, which lies outside
		// pages, so the result is null and the caller answers 404.
		Path p = dir.resolve(name).normalize();
		return p.startsWith(dir) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}
}
