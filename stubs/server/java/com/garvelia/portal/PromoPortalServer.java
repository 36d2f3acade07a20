/*
 * Stand-in for the promo portal server (http://promo-portal.example/api/services/*.php), which
 * cannot be had here. It keeps users, offers, interests, settings and contacts in memory, starting
 * from the seed file promo-portal-seed.json, and answers each endpoint that the app calls from
 * that state and the request. It also serves the images that its replies name.
 * Run alone: mvn -q test-compile exec:exec -Dexec.start=com.garvelia.portal.PromoPortalServer
 */
package com.garvelia.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class PromoPortalServer {

	static final int PAGE_SIZE = 5;
	private static final long DAY = 24L * 3600 * 1000;
	private static PromoPortalServer sInstance;

	private final Random mRandom = new Random();
	private HttpServer mHttpServer;
	private JsonObject mSeed;
	private final Map<Integer, JsonObject> mShops = new HashMap<>();
	public final Map<Integer, JsonObject> offers = new LinkedHashMap<>();
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final List<String[]> feedback = new ArrayList<>();
	private int mNextUserId;

	/** One user of the portal. */
	public static class User {
		public int id;
		public String phone, name = "", email = "", dob = "0000-00-00", gender = "", address = "", currentCity = "",
				cityId = "", uuid = "", lat = "0", lng = "0", code = "";
		public String push = "YES", sms = "YES", mail = "YES";
		public int range = 100;
		public Set<Integer> catIds = new LinkedHashSet<>();
		public final List<Integer> interests = new ArrayList<>();
		public final Set<Integer> addressViews = new LinkedHashSet<>();
		public final Map<String, String> contacts = new LinkedHashMap<>();
		public final Set<String> invited = new LinkedHashSet<>();
	}

	/** The one server of this JVM on 127.0.0.1:80, started on first use, with the seed state. */
	public static synchronized PromoPortalServer get() throws IOException {
		if (sInstance == null) {
			PromoPortalServer server = new PromoPortalServer();
			server.start(80);
			sInstance = server;
		}
		sInstance.reset();
		return sInstance;
	}

	/** Takes the server off the network, as when it cannot be reached; the next get() starts it again. */
	public static synchronized void stop() {
		if (sInstance != null)
			sInstance.mHttpServer.stop(0);
		sInstance = null;
	}

	public static void main(String[] args) throws IOException {
		get();
		System.out.println("Promo portal stand-in on http://127.0.0.1:80/api/services/ (Ctrl-C stops it)");
	}

	private void start(int port) throws IOException {
		mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttpServer.createContext("/", this::handle);
		mHttpServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "promo-portal");
			t.setDaemon(true);
			return t;
		}));
		mHttpServer.start();
	}

	/** Goes back to the seed state. */
	public synchronized void reset() {
		mSeed = JsonParser.parseReader(new InputStreamReader(
				PromoPortalServer.class.getResourceAsStream("/promo-portal-seed.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		mShops.clear();
		offers.clear();
		users.clear();
		feedback.clear();
		for (JsonElement e : mSeed.getAsJsonArray("shops"))
			mShops.put(e.getAsJsonObject().get("shop_id").getAsInt(), e.getAsJsonObject());
		long now = System.currentTimeMillis();
		for (JsonElement e : mSeed.getAsJsonArray("offers")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("created", now - o.get("age_days").getAsLong() * DAY - o.get("offer_id").getAsLong());
			offers.put(o.get("offer_id").getAsInt(), o);
		}
		mNextUserId = 1;
		for (JsonElement e : mSeed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			User user = newUser(u.get("phone").getAsString());
			user.name = u.get("name").getAsString();
			user.email = u.get("email").getAsString();
			user.dob = u.get("dob").getAsString();
			user.gender = u.get("gender").getAsString();
			user.address = u.get("address").getAsString();
			user.currentCity = u.get("current_city").getAsString();
			user.cityId = u.get("city_id").getAsString();
		}
	}

	private User newUser(String phone) {
		User user = new User();
		user.id = mNextUserId++;
		user.phone = phone;
		for (JsonElement c : mSeed.getAsJsonArray("categories"))
			user.catIds.add(c.getAsJsonObject().get("cat_id").getAsInt());
		users.put(user.id, user);
		return user;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.contains("/images/")) {
				send(ex, 200, "image/png", image(path));
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String name = path.substring(path.lastIndexOf('/') + 1);
			JsonObject reply;
			synchronized (this) {
				if (name.equals("InsertContacts.php")) {
					reply = insertContacts(JsonParser.parseString(body).getAsJsonObject());
				} else {
					Map<String, String> p = form(body);
					if (ex.getRequestURI().getRawQuery() != null)
						p.putAll(form(ex.getRequestURI().getRawQuery()));
					reply = answer(name, p);
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("No such service: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A solid PNG whose colour comes from the image's name. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- services ----

	private JsonObject answer(String name, Map<String, String> p) {
		User user = users.get(toInt(p.get("userid")));
		switch (name) {
		case "PromoUserPhoneAuth.php":
			return phoneAuth(p);
		case "PromoUserSkipPhoneAuth.php":
			return skip(p);
		case "PromoUserSignUp.php":
		case "UpdatePromoUserProfile.php":
			return updateUser(user, p, name.equals("PromoUserSignUp.php"));
		case "GetPromoCityList.php": {
			JsonArray cities = new JsonArray();
			for (JsonElement e : mSeed.getAsJsonArray("cities")) {
				JsonObject c = new JsonObject();
				c.add("city_id", e.getAsJsonObject().get("city_id"));
				c.add("city_name", e.getAsJsonObject().get("city_name"));
				cities.add(c);
			}
			return reply(0, "Cities", cities);
		}
		case "UpdatePromoUserLocation.php":
			if (user == null)
				return reply(1, "Unknown user", JsonNull.INSTANCE);
			user.lat = p.getOrDefault("lat", "0");
			user.lng = p.getOrDefault("lng", "0");
			return reply(0, "Location updated", JsonNull.INSTANCE);
		case "GetNearestPromoList.php":
			return offerList(user, p);
		case "GetPromoInterestList.php": {
			if (user == null)
				return reply(1, "Unknown user", new JsonArray());
			List<JsonObject> list = new ArrayList<>();
			for (int i = user.interests.size() - 1; i >= 0; i--)
				list.add(offers.get(user.interests.get(i)));
			return page(list, user, Double.parseDouble(user.lat), Double.parseDouble(user.lng), p.get("page"));
		}
		case "GetPromoCategory.php":
			return categories(p);
		case "GetPromoDetails.php":
			return details(user, p);
		case "InsertPromoInterest.php": {
			JsonObject o = offers.get(toInt(p.get("offerid")));
			if (user == null || o == null)
				return reply(1, "Unknown user or offer", false);
			if (user.interests.contains(o.get("offer_id").getAsInt()))
				return reply(0, "You have already shown interest in this offer", false);
			user.interests.add(o.get("offer_id").getAsInt());
			o.addProperty("interests", o.get("interests").getAsInt() + 1);
			return reply(0, "Your interest has been sent to " + shop(o).get("name").getAsString(), true);
		}
		case "InsertViewAddress.php": {
			JsonObject o = offers.get(toInt(p.get("offerid")));
			if (user == null || o == null)
				return reply(1, "Unknown user or offer", false);
			user.addressViews.add(o.get("offer_id").getAsInt());
			return reply(0, "Address viewed", true);
		}
		case "InsertPromoFeedback.php":
			if (p.getOrDefault("message", "").isEmpty())
				return reply(1, "Empty message", false);
			feedback.add(new String[] { p.get("userid"), p.get("message") });
			return reply(0, "Thank you for your feedback", true);
		case "GetPromoUserProfile.php":
			return profile(user);
		case "DeletePromoUserAccount.php":
			if (user == null)
				return reply(1, "Unknown user", new JsonArray());
			users.remove(user.id);
			return reply(0, "Your account has been deleted", new JsonArray());
		case "GetPromoUserAppSettings.php": {
			if (user == null)
				return reply(1, "Unknown user", JsonNull.INSTANCE);
			JsonObject d = new JsonObject();
			d.addProperty("id", user.id);
			d.addProperty("user_id", user.id);
			d.addProperty("push_settings", user.push);
			d.addProperty("sms_settings", user.sms);
			d.addProperty("email_settings", user.mail);
			d.addProperty("km_range", user.range);
			d.addProperty("cat_ids", user.catIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
			return reply(0, "Settings", d);
		}
		case "InsertPromoUserAppSettings.php":
			if (user == null)
				return reply(1, "Unknown user", false);
			user.push = yesNo(p.get("push_settings"));
			user.sms = yesNo(p.get("sms_settings"));
			user.mail = yesNo(p.get("email_settings"));
			return reply(0, "Settings saved", true);
		case "GetPromoUserNearbySettings.php": {
			if (user == null)
				return reply(1, "Unknown user", JsonNull.INSTANCE);
			JsonObject d = new JsonObject();
			d.addProperty("range", user.range);
			JsonArray cats = new JsonArray();
			for (JsonElement e : mSeed.getAsJsonArray("categories")) {
				int id = e.getAsJsonObject().get("cat_id").getAsInt();
				JsonObject c = new JsonObject();
				c.addProperty("cat_id", id);
				c.add("cat_name", e.getAsJsonObject().get("cat_name"));
				c.addProperty("checked", user.catIds.contains(id));
				c.addProperty("offer_count", offers.values().stream().filter(o -> o.get("cat_id").getAsInt() == id).count());
				cats.add(c);
			}
			d.add("cats", cats);
			return reply(0, "Nearby settings", d);
		}
		case "InsertPromoUserNearbySettings.php":
			if (user == null)
				return reply(1, "Unknown user", false);
			user.range = toInt(p.get("range"));
			user.catIds = ids(p.get("cat_ids"));
			return reply(0, "Nearby settings saved", true);
		case "GetPromoUserShareDetails.php": {
			if (user == null)
				return reply(1, "Unknown user", JsonNull.INSTANCE);
			JsonObject d = share(user);
			d.addProperty("share_count", "" + user.invited.size());
			d.addProperty("share_count_ios", "0");
			return reply(0, "Share details", d);
		}
		case "GetContactList.php": {
			if (user == null)
				return reply(1, "Unknown user", JsonNull.INSTANCE);
			JsonObject d = share(user);
			d.addProperty("share_count", user.invited.size());
			d.addProperty("share_count_ios", 0);
			d.addProperty("image", "http://appshare.example/images/contacts.png");
			JsonArray contacts = new JsonArray();
			for (Map.Entry<String, String> c : user.contacts.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c.getValue());
				o.addProperty("phone", c.getKey());
				o.addProperty("invite", installed(c.getKey()) ? "INSTALLED"
						: user.invited.contains(c.getKey()) ? "INVITED" : "INVITE");
				contacts.add(o);
			}
			d.add("contact", contacts);
			return reply(0, "Contacts", d);
		}
		case "UpdateInvitedStatus.php": {
			String number = p.getOrDefault("invited_number", "");
			if (user == null || !user.contacts.containsKey(number))
				return reply(1, "Unknown contact", "");
			user.invited.add(number);
			return reply(0, "Invitation sent to " + user.contacts.get(number), number);
		}
		default:
			return null;
		}
	}

	private JsonObject phoneAuth(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "").trim();
		if (phone.length() < 10)
			return reply(1, "Enter a valid mobile number", JsonNull.INSTANCE);
		User user = userOfPhone(phone);
		if (user == null)
			user = newUser(phone);
		user.uuid = p.getOrDefault("uuid", "");
		user.lat = p.getOrDefault("lat", "0");
		user.lng = p.getOrDefault("lng", "0");
		user.code = String.format("%04d", mRandom.nextInt(10000));
		JsonObject d = new JsonObject();
		d.addProperty("user_id", user.id);
		d.addProperty("code", user.code);
		d.addProperty("statuscode", user.name.isEmpty() ? 0 : 1);
		d.addProperty("name", user.name);
		d.addProperty("email", user.email);
		return reply(0, "Verification code sent to " + phone, d);
	}

	private JsonObject skip(Map<String, String> p) {
		User user = newUser(null);
		user.uuid = p.getOrDefault("uuid", "");
		user.lat = p.getOrDefault("lat", "0");
		user.lng = p.getOrDefault("lng", "0");
		JsonObject d = new JsonObject();
		d.addProperty("user_id", user.id);
		d.add("phone", JsonNull.INSTANCE);
		d.add("catids", new Gson().toJsonTree(user.catIds));
		d.addProperty("push_settings", user.push);
		d.addProperty("sms_settings", user.sms);
		d.addProperty("email_settings", user.mail);
		d.addProperty("range", user.range);
		d.addProperty("name", user.name);
		d.addProperty("email", user.email);
		return reply(0, "Welcome", d);
	}

	private JsonObject updateUser(User user, Map<String, String> p, boolean register) {
		if (user == null)
			return reply(1, "Unknown user", JsonNull.INSTANCE);
		user.name = p.getOrDefault("name", user.name).trim();
		user.email = p.getOrDefault("email", user.email).trim();
		user.currentCity = p.getOrDefault("current_city", user.currentCity);
		user.cityId = p.getOrDefault("city_id", user.cityId);
		if (register) {
			user.uuid = p.getOrDefault("uuid", user.uuid);
			user.lat = p.getOrDefault("lat", user.lat);
			user.lng = p.getOrDefault("lng", user.lng);
		} else {
			String dob = p.getOrDefault("dob", "");
			user.dob = dob.isEmpty() ? "0000-00-00" : dob;
			user.gender = p.getOrDefault("gender", user.gender);
			user.address = p.getOrDefault("address", user.address);
		}
		JsonObject d = new JsonObject();
		d.addProperty("user_id", user.id);
		d.addProperty("statuscode", 1);
		d.addProperty("name", user.name);
		d.addProperty("email", user.email);
		return reply(0, register ? "Registration successful" : "Profile updated", d);
	}

	private JsonObject profile(User user) {
		if (user == null)
			return reply(1, "Unknown user", JsonNull.INSTANCE);
		JsonObject d = new JsonObject();
		d.addProperty("user_id", user.id);
		d.addProperty("phone", user.phone);
		d.addProperty("name", user.name);
		d.addProperty("email", user.email);
		d.addProperty("dob", user.dob);
		d.addProperty("gender", user.gender);
		d.addProperty("address", user.address);
		d.addProperty("current_city", user.currentCity);
		d.addProperty("city_id", user.cityId);
		return reply(0, "Profile", d);
	}

	private JsonObject share(User user) {
		JsonObject d = new JsonObject();
		d.addProperty("user_id", user.id);
		d.addProperty("share_status", user.invited.isEmpty() ? "NO" : "YES");
		d.addProperty("share_url", "http://shopdeals.example/invite/" + user.id);
		d.addProperty("share_btn_txt", "Invite friends");
		d.addProperty("image", "http://shareimages.example/images/share" + user.id + ".png");
		return d;
	}

	private JsonObject insertContacts(JsonObject body) {
		User user = users.get(toInt(body.has("userid") ? body.get("userid").getAsString() : ""));
		if (user == null)
			return reply(1, "Unknown user", 0);
		int n = 0;
		for (JsonElement e : body.getAsJsonArray("contacts")) {
			String phone = e.getAsJsonObject().get("phone").getAsString();
			if (!phone.equals(user.phone) && user.contacts.put(phone, e.getAsJsonObject().get("name").getAsString()) == null)
				n++;
		}
		return reply(0, n + " contacts saved", n);
	}

	/** Offers for the flag of the request, filtered, ordered and paged. */
	private JsonObject offerList(User user, Map<String, String> p) {
		String flag = p.getOrDefault("flag", "Latest");
		double lat = toDouble(p.get("userlat")), lng = toDouble(p.get("userlng"));
		Set<Integer> cats = ids(p.get("catid"));
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		String city = p.getOrDefault("city", "0");
		double radius = toDouble(p.get("radius"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : offers.values()) {
			JsonObject shop = shop(o);
			if (!cats.isEmpty() && !cats.contains(o.get("cat_id").getAsInt()))
				continue;
			if (flag.equals("Featured") && !o.get("featured").getAsBoolean())
				continue;
			if (flag.equals("Choice") && !o.get("choice").getAsBoolean())
				continue;
			if (flag.equals("Nearby") && distance(o, lat, lng) > radius)
				continue;
			if (flag.equals("Search")) {
				if (!city.equals("0") && !city.equals(shop.get("city_id").getAsString()))
					continue;
				if (!keyword.isEmpty() && !o.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
						&& !shop.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword))
					continue;
			}
			list.add(o);
		}
		if (flag.equals("Nearby"))
			list.sort(Comparator.comparingDouble(o -> distance(o, lat, lng)));
		else
			list.sort(Comparator.comparingLong((JsonObject o) -> o.get("created").getAsLong()).reversed());
		return page(list, user, lat, lng, p.get("page"));
	}

	/** One page: its five offers and, when there is more, the first of the next page. */
	private JsonObject page(List<JsonObject> list, User user, double lat, double lng, String page) {
		int from = (Math.max(1, toInt(page)) - 1) * PAGE_SIZE;
		JsonArray data = new JsonArray();
		for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE + 1); i++)
			data.add(offer(list.get(i), lat, lng));
		return reply(0, data.size() == 0 ? "No offers found" : "Offers", data);
	}

	private JsonObject offer(JsonObject o, double lat, double lng) {
		JsonObject shop = shop(o);
		JsonObject d = new JsonObject();
		d.add("offer_id", o.get("offer_id"));
		d.add("offer_title", o.get("title"));
		d.add("cat_id", o.get("cat_id"));
		d.add("city_id", shop.get("city_id"));
		d.add("shop_name", shop.get("name"));
		d.add("shop_address", shop.get("address"));
		d.add("phone", shop.getAsJsonArray("phones").get(0));
		d.add("latitude", shop.get("lat"));
		d.add("longitude", shop.get("lng"));
		d.add("banner_img", o.get("banner_img"));
		d.add("offer_discount", o.get("discount"));
		d.add("start_date", o.get("start_date"));
		d.add("end_date", o.get("end_date"));
		d.add("dc_url", o.get("dc_url"));
		d.add("interest_count", o.get("interests"));
		d.add("view_count", o.get("views"));
		d.addProperty("time", age(o));
		d.addProperty("distance", lat == 0 && lng == 0 ? "" : String.format(Locale.ROOT, "%.1f km", distance(o, lat, lng)));
		return d;
	}

	private JsonObject details(User user, Map<String, String> p) {
		JsonObject o = null;
		if (p.containsKey("offer_surl")) {
			for (JsonObject c : offers.values())
				if (c.get("short_code").getAsString().equalsIgnoreCase(p.get("offer_surl")))
					o = c;
		} else {
			o = offers.get(toInt(p.get("offer_id")));
		}
		if (o == null)
			return reply(1, "Offer not found", JsonNull.INSTANCE);
		o.addProperty("views", o.get("views").getAsInt() + 1);
		double lat = toDouble(p.get("current_lat")), lng = toDouble(p.get("current_lng"));
		JsonObject shop = shop(o);
		JsonObject d = offer(o, lat, lng);
		int id = o.get("offer_id").getAsInt();
		d.add("offer_description", o.get("description"));
		d.add("contact_number", shop.get("phones"));
		d.add("availability", o.get("availability"));
		d.addProperty("share_url", "http://shopdeals.example/" + o.get("short_code").getAsString());
		d.addProperty("ago_time", age(o));
		d.addProperty("travel_time", lat == 0 && lng == 0 ? "" : Math.round(distance(o, lat, lng) / 30 * 60) + " min");
		d.addProperty("is_interested", user != null && user.interests.contains(id) ? "YES" : "NO");
		d.addProperty("is_address_view", user != null && user.addressViews.contains(id) ? "YES" : "NO");
		return reply(0, "Offer details", d);
	}

	private JsonObject categories(Map<String, String> p) {
		double lat = toDouble(p.get("current_lat")), lng = toDouble(p.get("current_lng"));
		boolean nearby = "Nearby".equals(p.get("flag"));
		double range = toDouble(p.get("range"));
		JsonArray data = new JsonArray();
		for (JsonElement e : mSeed.getAsJsonArray("categories")) {
			int id = e.getAsJsonObject().get("cat_id").getAsInt();
			long count = offers.values().stream().filter(o -> o.get("cat_id").getAsInt() == id)
					.filter(o -> !nearby || distance(o, lat, lng) <= range).count();
			if (count == 0)
				continue;
			JsonObject c = new JsonObject();
			c.addProperty("cat_id", id);
			c.add("cat_name", e.getAsJsonObject().get("cat_name"));
			c.addProperty("cat_img", "http://promo-portal.example/images/categories/cat" + id + ".png");
			c.addProperty("parent_id", 0);
			c.addProperty("offer_count", count);
			c.addProperty("offer_selected", false);
			data.add(c);
		}
		return reply(0, "Categories", data);
	}

	// ---- helpers ----

	private JsonObject shop(JsonObject offer) {
		return mShops.get(offer.get("shop_id").getAsInt());
	}

	public User userOfPhone(String phone) {
		for (User u : users.values())
			if (phone != null && phone.equals(u.phone))
				return u;
		return null;
	}

	/** Whether a user has this number, with or without a country code before its last ten digits. */
	private boolean installed(String number) {
		String digits = number.replaceAll("\\D", "");
		String last10 = digits.substring(Math.max(0, digits.length() - 10));
		for (User u : users.values())
			if (u.phone != null && u.phone.replaceAll("\\D", "").endsWith(last10))
				return true;
		return false;
	}

	private double distance(JsonObject offer, double lat, double lng) {
		JsonObject shop = shop(offer);
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(shop.get("lat").getAsDouble());
		double dLa = la2 - la1, dLo = Math.toRadians(shop.get("lng").getAsDouble() - lng);
		double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static String age(JsonObject o) {
		long days = (System.currentTimeMillis() - o.get("created").getAsLong()) / DAY;
		return days == 0 ? "today" : days == 1 ? "1 day ago" : days + " days ago";
	}

	private static String yesNo(String v) {
		return "YES".equalsIgnoreCase(v) ? "YES" : "NO";
	}

	private static Set<Integer> ids(String list) {
		Set<Integer> ids = new LinkedHashSet<>();
		if (list != null)
			for (String s : list.split(","))
				if (toInt(s) > 0)
					ids.add(toInt(s));
		return ids;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static JsonObject reply(int error, String message, Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("error", error);
		r.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
		r.addProperty("statusmessage", message);
		return r;
	}
}
