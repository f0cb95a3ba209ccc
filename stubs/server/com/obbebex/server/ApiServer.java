/*
 * Small working replacement of the app's API server (stand-in) that config.Urls.BASE_HOST names.
 * A plain stand-in: it runs on 127.0.0.1 (ephemeral port) with the JDK's HttpServer and does the real
 * work on its own data, seeded from stubs/server/data.json (accounts, SMS codes, activities,
 * organisations, memberships, certificates, shares, version). Pictures and the apk come from
 * stubs/server/files/, uploads are kept in memory, and an SMS it "sends" is only printed to its log.
 * Paths are relative to the project root (the working directory of mvn and of the start command).
 * A test may make one API's next answer a failed script's HTML page (breakNext).
 */
package com.obbebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	static final String PREFIX = "/obbebex/api/";
	static final File DATA = new File("stubs/server/data.json");
	static final File FILES = new File("stubs/server/files");
	static final String JSON = "application/json; charset=UTF-8";
	static final String NEW_USER = "{\"user_email\":\"\",\"user_age\":0,\"user_img\":\"user.png\",\"user_card\":\"\","
			+ "\"user_speciality\":\"\",\"user_antecedents\":\"\",\"user_work\":\"\",\"region_id\":0,\"city_name\":\"\","
			+ "\"user_income\":0,\"user_blood\":-1,\"user_amount\":0,\"user_status\":1}";

	static String base;
	static JSONObject data;
	/** md_id (login token) -> user_id */
	static Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** mobile -> last code sent, and how many were sent */
	static Map<String, String> codes = new HashMap<String, String>();
	static Map<String, Integer> sends = new HashMap<String, Integer>();
	/** uploaded file name -> bytes, served under files/ */
	static Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	static int uploadNo = 0;
	/** API names whose next answer is a failed script's page instead of JSON (set by a test) */
	static Set<String> broken = new HashSet<String>();
	static Random random = new Random();

	public static void main(String[] args) throws InterruptedException {
		System.out.println("[api] running at " + start() + " (user 13800000000 / test@example.com, password 123456)");
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM, sets the "obbebex.api" property and returns the base url. */
	public static synchronized String start() {
		if (base != null)
			return base;
		reset();
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			ThreadFactory daemons = new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "api-server");
					t.setDaemon(true);
					return t;
				}
			};
			server.setExecutor(Executors.newCachedThreadPool(daemons));
			// Started from a daemon thread, so its dispatcher thread is a daemon too: it never keeps a JVM alive.
			Thread t = daemons.newThread(new Runnable() {
				@Override
				public void run() {
					server.start();
				}
			});
			t.start();
			t.join();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("obbebex.api", base);
		return base;
	}

	/** Reloads the seed data and forgets sessions, codes and uploads. */
	public static synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		tokens.clear();
		codes.clear();
		sends.clear();
		uploads.clear();
		broken.clear();
	}

	/** The next answer to that API (e.g. "login.php") is an HTML error page with status 200, as a failed script gives. */
	public static synchronized void breakNext(String name) {
		broken.add(name);
	}

	/** The live data; a test may change it (e.g. data().getJSONObject("version").put("lastVersion", 1)). */
	public static synchronized JSONObject data() {
		return data;
	}

	/** The last SMS code sent to that mobile, or null. */
	public static synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
		String type = JSON;
		byte[] body = null;
		int code = 200;
		try {
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			byte[] in = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data"))
				multipart(in, ct, p, files);
			synchronized (ApiServer.class) {
				if (name.startsWith("files/")) {
					name = name.substring(6);
					body = uploads.get(name);
					File f = new File(FILES, name);
					if (body == null && !name.contains("/") && !name.startsWith(".") && f.isFile())
						body = Files.readAllBytes(f.toPath());
					type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
							: "application/vnd.android.package-archive";
				} else {
					System.out.println("[api] " + ex.getRequestMethod() + " " + name + " " + p.keySet());
					String text = null;
					if (name.equals("version.xml")) {
						type = "text/xml; charset=UTF-8";
						text = versionXml();
					} else if (broken.remove(name)) {
						type = "text/html; charset=UTF-8";
						text = "<b>Fatal error</b> in " + name;
					} else if (name.equals("page.php")) {
						type = "text/html; charset=UTF-8";
						text = page(find("activities", "ac_id", p.get("ac_id")));
					} else {
						JSONObject r = api(name, p, files);
						text = r == null ? null : r.toString();
					}
					body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		if (body == null) {
			code = code == 200 ? 404 : code;
			type = "text/plain; charset=UTF-8";
			body = (code + "\n").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static JSONObject api(String name, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
		JSONObject r = new JSONObject();
		JSONObject u;
		int st = 0;
		switch (name) {
		case "send_mobile.php": {
			String m = p.get("mobile"), t = p.get("validate_type");
			boolean known = find("users", "user_phone", m) != null;
			int n = sends.containsKey(m) ? sends.get(m) : 0;
			if ("1".equals(t) && known)
				st = 2;
			else if (m == null || m.length() == 0 || !("1".equals(t) || "2".equals(t) && known))
				st = 1;
			else if (n >= 3)
				st = 3;
			else {
				String c = String.format("%06d", random.nextInt(1000000));
				codes.put(m, c);
				sends.put(m, n + 1);
				System.out.println("[api] SMS to " + m + ": 验证码 " + c);
			}
			r.put("error_code", st);
			return r;
		}
		case "validate_code.php":
			st = codeOk(p) ? 1 : 0;
			break;
		case "register_info.php": {
			String phone = p.get("user_phone"), pass = p.get("user_pass"), uname = p.get("user_name");
			if (find("users", "user_phone", phone) != null)
				st = 2;
			else if (!empty(phone) && !empty(pass) && !empty(uname)) {
				int id = nextId("users", "user_id");
				u = new JSONObject(NEW_USER);
				u.put("user_id", id);
				u.put("user_code", String.format("MD%06d", id));
				u.put("user_name", uname);
				u.put("user_phone", phone);
				u.put("user_pass", pass);
				u.put("user_province", p.containsKey("user_province") ? p.get("user_province") : "");
				u.put("user_sex", num(p, "user_sex", 1));
				u.put("user_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				data.getJSONArray("users").put(u);
				st = 1;
			}
			break;
		}
		case "login.php":
			u = p.containsKey("user_phone") ? find("users", "user_phone", p.get("user_phone"))
					: find("users", "user_email", p.get("user_email"));
			if (u != null && u.getString("user_pass").equals(p.get("user_pass"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, u.getInt("user_id"));
				r.put("md_id", token);
				r.put("md_uid", u.getInt("user_id"));
				st = 1;
			}
			break;
		case "update_password.php":
			u = session(p);
			if (u == null)
				st = 2;
			else if (u.getString("user_pass").equals(p.get("his_pass")) && !empty(p.get("user_pass"))) {
				u.put("user_pass", p.get("user_pass"));
				st = 1;
			}
			break;
		case "update_password_forget.php":
			u = find("users", "user_phone", p.get("mobile"));
			if (u != null && codeOk(p) && !empty(p.get("user_pass"))) {
				u.put("user_pass", p.get("user_pass"));
				st = 1;
			}
			break;
		case "activities3.php": {
			String city = p.get("ac_city"), kw = p.get("keywords");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : list("activities")) {
				if (!empty(city) && !city.trim().equals(a.getString("ac_city")))
					continue;
				if (!empty(kw) && !a.getString("ac_name").contains(kw.trim()) && !a.getString("ac_desc").contains(kw.trim()))
					continue;
				JSONObject o = copy(a);
				o.put("ac_pic", url(a.getString("ac_pic")));
				o.put("url", base + "page.php?ac_id=" + a.getInt("ac_id"));
				rows.add(o);
			}
			r.put("results", page(r, rows, num(p, "page", 1), 5));
			return r;
		}
		case "organize2.php": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : list("organizations"))
				rows.add(copy(o).put("org_logo", url(o.getString("org_logo"))));
			r.put("results", page(r, rows, num(p, "page", 1), 5));
			return r;
		}
		case "organize_detail2.php":
			u = find("organizations", "org_id", p.get("org_id"));
			if (u != null) {
				r.put("org_info", copy(u).put("org_logo", url(u.getString("org_logo"))));
				st = 1;
			}
			break;
		case "check_organize.php":
			u = membership(num(p, "uid", -1), num(p, "org_id", -1));
			st = u != null && u.getInt("status") >= 0 ? 1 : 0;
			break;
		case "org_user.php": {
			u = session(p);
			int org = num(p, "org_id", -1);
			if (u == null || find("organizations", "org_id", org) == null || num(p, "user_age", -1) < 0)
				break;
			JSONObject m = membership(u.getInt("user_id"), org);
			if (m != null && m.getInt("status") >= 0) {
				st = 2;
				break;
			}
			if (m == null)
				data.getJSONArray("memberships").put(m = new JSONObject().put("uid", u.getInt("user_id")).put("org_id", org));
			m.put("status", 0).put("user_sex", num(p, "user_sex", 1)).put("user_age", num(p, "user_age", 0));
			for (String k : new String[] { "user_name", "user_card", "user_work", "user_speciality" })
				m.put(k, p.containsKey(k) ? p.get(k) : "");
			st = 1;
			break;
		}
		case "my_organize.php": {
			u = session(p);
			if (u == null)
				break;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : list("memberships"))
				if (m.getInt("uid") == u.getInt("user_id")) {
					JSONObject o = merge(pub(u), m);
					JSONObject org = find("organizations", "org_id", m.getInt("org_id"));
					rows.add(merge(o, org).put("org_logo", url(org.getString("org_logo"))));
				}
			r.put("results", page(r, rows, num(p, "page", 1), 5));
			return r;
		}
		case "ranking2.php": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : list("users"))
				rows.add(pub(o));
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(b.optDouble("user_amount"), a.optDouble("user_amount"));
				}
			});
			r.put("user_info", page(r, rows, num(p, "page", 1), 20));
			return r;
		}
		case "user_detail2.php":
			u = find("users", "user_id", p.get("user_id"));
			if (u != null) {
				r.put("user_info", pub(u));
				st = 1;
			}
			break;
		case "user_update.php":
			u = session(p);
			if (u == null)
				break;
			try {
				double income = Double.parseDouble(p.get("user_income"));
				int sex = Integer.parseInt(p.get("user_sex")), blood = Integer.parseInt(p.get("user_blood"));
				u.put("user_income", income).put("user_sex", sex).put("user_blood", blood);
			} catch (RuntimeException e) {
				break;
			}
			for (String k : new String[] { "user_name", "user_email", "user_work" })
				if (p.containsKey(k))
					u.put(k, p.get(k));
			if (files.containsKey("image") && files.get("image").length > 0)
				u.put("user_img", store("user" + u.getInt("user_id"), files.get("image")));
			st = 1;
			break;
		case "user_certificate.php": {
			u = session(p);
			if (u == null)
				break;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : list("certificates"))
				if (c.getInt("user_id") == u.getInt("user_id"))
					rows.add(copy(c).put("cer_pic", url(c.getString("cer_pic"))));
			r.put("results", page(r, rows, num(p, "page", 1), 5));
			return r;
		}
		case "yun_data.php": {
			JSONArray res = new JSONArray();
			List<Integer> seen = new ArrayList<Integer>();
			for (JSONObject s : list("shares"))
				if (s.getInt("uid") == num(p, "uid", -1) && !seen.contains(s.getInt("ac_id"))) {
					seen.add(s.getInt("ac_id"));
					JSONObject a = find("activities", "ac_id", s.getInt("ac_id"));
					JSONObject o = new JSONObject().put("ac_pic", url(a.getString("ac_pic")));
					for (String k : new String[] { "ac_id", "ac_name", "ac_desc", "ac_lng", "ac_lat", "ac_max_amount" })
						o.put(k, a.get(k));
					res.put(o);
				}
			r.put("status", res.length() > 0 ? 1 : 0);
			r.put("results", res);
			return r;
		}
		case "shared_success.php": {
			u = find("users", "user_id", p.get("uid"));
			JSONObject a = find("activities", "ac_id", p.get("ac_id"));
			if (u != null && a != null) {
				data.getJSONArray("shares").put(new JSONObject().put("uid", u.getInt("user_id")).put("ac_id", a.getInt("ac_id")));
				st = 1;
			}
			break;
		}
		case "map_footer.php":
			if (files.containsKey("image") && files.get("image").length > 0) {
				r.put("img_url", url(store("map", files.get("image"))));
				st = 1;
			}
			break;
		default:
			return null;
		}
		r.put("status", st);
		return r;
	}

	/** Puts status 1 and page_model into r and returns the rows of that page (1-based). */
	static JSONArray page(JSONObject r, List<JSONObject> rows, int page, int size) throws JSONException {
		r.put("status", 1);
		r.put("page_model", new JSONObject().put("page_size", size).put("page_index", page)
				.put("page_num", (rows.size() + size - 1) / size).put("total_num", rows.size()));
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++)
			a.put(rows.get(i));
		return a;
	}

	static String versionXml() throws JSONException {
		JSONObject v = data.getJSONObject("version");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>\n<android>\n<lastVersion>" + v.getInt("lastVersion")
				+ "</lastVersion>\n<versionDesc>" + esc(v.getString("versionDesc")) + "</versionDesc>\n<forceUpdate>"
				+ v.getInt("forceUpdate") + "</forceUpdate>\n<downloadUrl>" + esc(url(v.getString("download")))
				+ "</downloadUrl>\n</android>\n</info>\n";
	}

	/** The activity's web page (what the detail WebView shows and a share links to). */
	static String page(JSONObject a) throws JSONException {
		if (a == null)
			return null;
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + esc(a.getString("ac_name"))
				+ "</title></head>\n<body><h1>" + esc(a.getString("ac_name")) + "</h1>\n<img src=\""
				+ esc(url(a.getString("ac_pic"))) + "\" width=\"100%\">\n<p>" + esc(a.getString("ac_desc")) + "</p>\n<p>"
				+ esc(a.getString("ac_content")) + "</p>\n<p>发起：" + esc(a.getString("user_name")) + "　城市："
				+ esc(a.getString("ac_city")) + "</p>\n<p>时间：" + a.getString("ac_start_time") + " 至 "
				+ a.getString("ac_end_time") + "</p>\n<p>进度：" + a.getDouble("progress") + "%，目标 "
				+ a.getDouble("ac_max_amount") + " 元</p></body></html>\n";
	}

	static List<JSONObject> list(String name) throws JSONException {
		JSONArray a = data.getJSONArray(name);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** First object of the list whose key has that value (compared as text); null for an empty value. */
	static JSONObject find(String name, String key, Object value) throws JSONException {
		if (value == null || String.valueOf(value).length() == 0)
			return null;
		for (JSONObject o : list(name))
			if (o.optString(key).equals(String.valueOf(value)))
				return o;
		return null;
	}

	static JSONObject membership(int uid, int org) throws JSONException {
		for (JSONObject m : list("memberships"))
			if (m.getInt("uid") == uid && m.getInt("org_id") == org)
				return m;
		return null;
	}

	/** The user of a valid md_id / md_uid pair, else null. */
	static JSONObject session(Map<String, String> p) throws JSONException {
		Integer uid = tokens.get(p.get("md_id"));
		return uid != null && String.valueOf(uid).equals(p.get("md_uid")) ? find("users", "user_id", uid) : null;
	}

	static boolean codeOk(Map<String, String> p) {
		String c = codes.get(p.get("mobile"));
		return c != null && c.equals(p.get("validate_code"));
	}

	static int nextId(String name, String key) throws JSONException {
		int max = 0;
		for (JSONObject o : list(name))
			max = Math.max(max, o.getInt(key));
		return max + 1;
	}

	/** A user as the app sees it: without the password, picture as a url. */
	static JSONObject pub(JSONObject u) throws JSONException {
		JSONObject o = copy(u);
		o.remove("user_pass");
		return o.put("user_img", url(u.getString("user_img")));
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static JSONObject merge(JSONObject to, JSONObject from) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			to.put(k, from.get(k));
		}
		return to;
	}

	static String url(String file) {
		return file.startsWith("http") ? file : base + "files/" + file;
	}

	/** Keeps an upload in memory and returns its file name. */
	static String store(String prefix, byte[] bytes) {
		boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
		String name = prefix + "_" + (++uploadNo) + (png ? ".png" : ".jpg");
		uploads.put(name, bytes);
		return name;
	}

	static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> query(String q) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return p;
	}

	/** multipart/form-data: text parts go to p, parts with a filename to files. */
	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		int b = ct.indexOf("boundary=");
		if (b < 0)
			return;
		String dl = "--" + ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int pos = s.indexOf(dl);
		while (pos >= 0 && !s.startsWith("--", pos + dl.length())) {
			pos += dl.length();
			int head = s.indexOf("\r\n\r\n", pos), end = head < 0 ? -1 : s.indexOf("\r\n" + dl, head);
			if (end < 0)
				break;
			String h = new String(body, pos, head - pos, StandardCharsets.UTF_8);
			byte[] part = Arrays.copyOfRange(body, head + 4, end);
			String name = attr(h, "name");
			if (attr(h, "filename") != null)
				files.put(name, part);
			else if (name != null)
				p.put(name, new String(part, StandardCharsets.UTF_8));
			pos = end + 2;
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
