/*
 * Answers the app's HTTP API, file downloads and uploads and reverse-geocoding queries from one
 * in-memory JSON tree, and keeps a TCP socket per coach for pushed text frames. It also has
 * methods a test calls to reload the seed, read SMS codes, add or settle orders, push messages and
 * wait until no request is running.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had: the FdServer HTTP API, the FdFileServer file server,
 * the map service's /geocoder (reached through http.proxyHost/http.proxyPort) and the TCP push link.
 * JDK + org.json only. Data: seed.json (numeric values of TIME_KEYS are minutes before start), kept in memory.
 * Seed logins: coach N (1000 1003 1006 1009 1012 1013 1015 1020) = mobile/workID 138000NNNNN (e.g. 13800001012),
 * password "passN" (e.g. pass1012); the seed stores Util.MD5 of it. Coach 1020 is not signed (refused).
 */
public class Backend {
	static final String NOT_SIGNED = "账号还未通过审核或签约,请耐心等待或登录官网查询.";
	/** An order takes bids for this long after its orderTime. */
	public static final long BID_WINDOW_MS = 24 * 3600 * 1000L;
	static final List<String> INT_FIELDS = Arrays.asList("coachCount", "coachTime", "driveTime", "state", "sex",
			"trainTarget", "homeTownID", "schoolID");
	static final List<String> PROTECTED = Arrays.asList("UsersID", "sid", "usersID", "password", "checkStatus", "list",
			"locked", "remainMoney", "remainPoints", "mobile", "userName", "workID", "reason", "createTime", "pkind",
			"device", "regdev");
	static final List<String> TIME_KEYS = Arrays.asList("orderTime", "createTime", "compTime", "cancelTime",
			"startTime", "operTime");
	static final List<String> HIDDEN = Arrays.asList("password", "locked", "list", "device");

	private final File dir;
	private final HttpServer http;
	private ServerSocket tcp;
	private final String base;
	private JSONObject db;
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<Integer, Socket> links = new ConcurrentHashMap<Integer, Socket>();
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastActivity = System.nanoTime();
	private final SecureRandom random = new SecureRandom();
	private String lastCash = "";
	private long lastCashTime;
	boolean verbose;

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Starts HTTP on httpPort (0 = any free port) and the push link on tcpPort, all on 127.0.0.1; dir holds seed.json and files/. */
	public Backend(int httpPort, int tcpPort, File dir) throws Exception {
		this.dir = dir;
		reset();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", ex -> serve(ex));
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r)));
		http.start();
		try {
			tcp = new ServerSocket(tcpPort, 50, lo);
			daemon(() -> accept()).start();
		} catch (IOException e) {
			System.out.println("[backend] TCP port " + tcpPort + " is taken: no push link (" + e.getMessage() + ")");
		}
	}

	public static void main(String[] args) throws Exception {
		Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, 9991,
				new File(System.getProperty("backend.dir", "stubs/server")));
		b.verbose = true;
		System.out.println("Backend replacement running at " + b.base() + " (API " + b.base() + "FdServer/, files "
				+ b.base() + "FdFileServer/, TCP push on 9991)");
	}

	// ---- hooks for tests ----

	/** The base URL, ending in "/": the API is at base + "FdServer/", files at base + "FdFileServer/". */
	public String base() {
		return base;
	}

	/** Reloads seed.json: every change since is dropped (codes and uploads too). */
	public synchronized void reset() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		times(seed, System.currentTimeMillis());
		db = seed;
		codes.clear();
		uploads.clear();
	}

	/** The SMS code last made for this mobile by send_code (null if none). */
	public String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** A new request of student userID, ordered now; every coach on the push link is told. Returns the orderID. */
	public synchronized int addOrder(int userID, String address) throws Exception {
		JSONObject s = need("students", "userID", userID, "学员不存在");
		long now = System.currentTimeMillis();
		int id = next("orders", "orderID");
		db.getJSONArray("orders").put(new JSONObject().put("orderID", id).put("userID", userID)
				.put("orderTime", date(now)).put("address", address).put("startTime", date(now + 14 * 86400000L))
				.put("pickup", 0).put("driverType", "C1").put("state", 0).put("coachID", 0).put("price", 0)
				.put("curProcess", 19).put("payStatus", 0));
		for (Integer coach : links.keySet()) {
			push(coach, "新学员" + s.optString("viewName") + "发布了学车需求，快来竞价吧！");
		}
		return id;
	}

	/** The student of orderID takes coachID's bid: the order becomes that coach's, and a lost bid for the others. */
	public synchronized void choose(int orderID, int coachID) throws Exception {
		JSONObject o = need("orders", "orderID", orderID, "订单不存在");
		o.put("state", 1).put("coachID", coachID).put("price", mine(o, String.valueOf(coachID)).get("price"))
				.put("compTime", date(System.currentTimeMillis()));
	}

	/** Sets the version record get_version answers (versionsDesc "1.2.6" = the app's own: no update). */
	public synchronized void setVersion(String versionsDesc, int versionsRequire) throws Exception {
		db.getJSONObject("version").put("versionsDesc", versionsDesc).put("versionsRequire", versionsRequire);
	}

	/** Whether coach coachID has logged in on the push link. */
	public boolean linked(int coachID) {
		return links.containsKey(coachID);
	}

	/** Sends one text frame to coach coachID: byte 0, uint16 LE total length (3-byte header included), UTF-8 text. */
	public boolean push(int coachID, String text) {
		Socket s = links.get(coachID);
		if (s == null) {
			return false;
		}
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		byte[] f = new byte[t.length + 3];
		f[1] = (byte) f.length;
		f[2] = (byte) (f.length >> 8);
		System.arraycopy(t, 0, f, 3, t.length);
		try {
			synchronized (s) {
				s.getOutputStream().write(f);
				s.getOutputStream().flush();
			}
			return true;
		} catch (IOException e) {
			links.remove(coachID, s);
			return false;
		}
	}

	/** True when no request is running and none has ended for ms milliseconds counted from since (System.nanoTime). */
	public boolean quiet(long since, long ms) {
		return busy.get() == 0 && System.nanoTime() - Math.max(since, lastActivity) >= ms * 1000000L;
	}

	public void stop() throws IOException {
		http.stop(0);
		if (tcp != null) {
			tcp.close();
		}
	}

	// ---- push link ----

	private void accept() {
		try {
			while (true) {
				final Socket s = tcp.accept();
				daemon(() -> link(s)).start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	/** Reads 7-byte login frames [1, user type, (byte)1002, usersID int32 LE] and keeps the socket per coach. */
	private void link(Socket s) {
		Integer id = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] b = new byte[7];
			while (true) {
				in.readFully(b);
				if (b[2] == (byte) 1002) {
					id = (b[3] & 255) | (b[4] & 255) << 8 | (b[5] & 255) << 16 | (b[6] & 255) << 24;
					links.put(id, s);
					System.out.println("[backend] push link: coach " + id);
				}
			}
		} catch (IOException e) {
			if (id != null) {
				links.remove(id, s);
			}
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			try {
				body = answer(path, params(ex));
			} catch (Exception e) {
				e.printStackTrace();
				body = null;
			}
			String type = body == null ? "text/plain" : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg")
					? "image/jpeg" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: path.startsWith("/FdFileServer/") && !path.endsWith("/upload") ? "application/octet-stream"
					: "application/json;charset=UTF-8";
			if (body == null) {
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} finally {
			ex.close();
			lastActivity = System.nanoTime();
			busy.decrementAndGet();
		}
	}

	/** The body for path, or null for 404. */
	private byte[] answer(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("/FdFileServer/") && !path.equals("/FdFileServer/upload")) {
			return file(path.substring("/FdFileServer/".length()));
		}
		if (path.endsWith("/geocoder")) {
			synchronized (this) {
				return geocoder(p.get("location")).toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		if (!path.equals("/FdFileServer/upload") && !(path.startsWith("/FdServer/") && path.contains("!"))) {
			return null;
		}
		JSONObject out = new JSONObject();
		try {
			Object data;
			synchronized (this) {
				data = path.endsWith("/upload") ? upload(p) : api(path.substring(path.indexOf('!') + 1), p);
			}
			out.put("error", 0);
			if (data != null) {
				out.put("data", data);
			}
		} catch (Fail f) {
			out.put("error", f.code).put("errorMsg", f.getMessage());
		} catch (Exception e) {
			out.put("error", 2001).put("errorMsg", "参数不完整或不合法");
		}
		out.put("time", date(System.currentTimeMillis()));
		if (verbose) {
			System.out.println("[backend] " + path.substring(1) + " " + p + " -> error " + out.get("error"));
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** GET query and POST form, UTF-8 url-encoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), m);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), m);
		}
		return m;
	}

	private static void parse(String q, Map<String, String> m) throws IOException {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private byte[] file(String rel) throws IOException {
		if (uploads.containsKey(rel)) {
			return uploads.get(rel);
		}
		File f = new File(dir, "files/" + rel);
		return rel.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	/** POST FdFileServer/upload: UsersID, image (Base64 JPEG) -> {"path": relative path on this file server}. */
	private Object upload(Map<String, String> p) throws Exception {
		byte[] img = Base64.getMimeDecoder().decode(need(p, "image"));
		String path = "upload/" + need(p, "UsersID") + "_" + (uploads.size() + 1) + ".jpg";
		uploads.put(path, img);
		return new JSONObject().put("path", path);
	}

	/** The map service's reverse geocoding: nearest place of the region table within about 100 km. */
	private JSONObject geocoder(String location) throws Exception {
		String[] ll = location == null ? new String[0] : location.split(",");
		JSONObject best = null;
		double bestD = 1.0;
		// A map service resolves any coordinate, but this one finds only the seed's regions. The
		// squared distance in degrees must be under 1.0, otherwise the answer is NO_RESULT. A
		// location without a comma gives 9 for every region, so it also gets NO_RESULT.
		for (JSONObject r : all("regions")) {
			double d = ll.length < 2 ? 9 : Math.pow(r.getDouble("lat") - Double.parseDouble(ll[0]), 2)
					+ Math.pow(r.getDouble("lng") - Double.parseDouble(ll[1]), 2);
			if (d < bestD) {
				bestD = d;
				best = r;
			}
		}
		if (best == null) {
			return new JSONObject().put("status", "NO_RESULT");
		}
		JSONObject ac = pick(new JSONObject(), best, "province", "city", "district").put("street", "");
		return new JSONObject().put("status", "OK").put("result", new JSONObject()
				.put("location", new JSONObject().put("lat", Double.parseDouble(ll[0])).put("lng", Double.parseDouble(ll[1])))
				.put("formatted_address", best.getString("province") + best.getString("city") + best.getString("district"))
				.put("addressComponent", ac));
	}

	// ---- the API ----

	private Object api(String m, Map<String, String> p) throws Exception {
		long now = System.currentTimeMillis();
		switch (m) {
		// config
		case "get_version": {
			JSONObject v = copy(db.getJSONObject("version"));
			return v.put("versionsUrl", abs(v.optString("versionsUrl"), "FdFileServer/"));
		}
		case "get_server_list": {
			JSONArray l = new JSONArray();
			for (JSONObject s : all("servers")) {
				l.put(copy(s).put("serAddress", abs(s.getString("serAddress"), "")));
			}
			return list(l);
		}
		case "get_citys_list":
			return list(db.getJSONArray("provinces"));
		case "get_school_list": {
			String city = p.get("CityID");
			Set<String> ids = null;
			if (city != null && !city.isEmpty()) {
				ids = new HashSet<String>();
				ids(place(db.getJSONArray("provinces"), city), ids);
			}
			JSONArray l = new JSONArray();
			for (JSONObject s : all("schools")) {
				if (ids == null || ids.contains(s.optString("districtID"))) {
					l.put(s);
				}
			}
			return list(l);
		}
		case "get_citycode_byname": {
			String[] n = need(p, "CityName").split("-");
			JSONObject prov = byName(db.getJSONArray("provinces"), n[0]);
			if (prov == null) {
				throw new Fail(3101, "未找到该城市");
			}
			JSONObject city = n.length > 1 ? byName(prov.optJSONArray("item"), n[1]) : null;
			JSONObject area = city != null ? city : prov;
			JSONObject dist = n.length > 2 ? byName(area.optJSONArray("item"), n[n.length - 1]) : null;
			return Integer.parseInt((dist != null ? dist : area).getString("id"));
		}
		// usermanager
		case "clogin":
		case "coach_regshortinfo":
			return login(p.get("cl.WorkId"), p.get("cl.Password"));
		case "coachs_exist":
			return one("coaches", "mobile", need(p, "sp.UserName")) != null ? 1 : 0;
		case "send_code": {
			String mobile = need(p, "mobile");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			// No text message goes out: the code is printed and kept, and tests read it through
			// lastCode. code() removes it on a match, so coach_reg, coach_findpass and
			// coach_updatepass each accept it only once.
			System.out.println("[backend] SMS to " + mobile + " (type " + p.get("type") + "): code " + code);
			return null;
		}
		case "coach_reg": {
			String mobile = need(p, "mobile");
			if (one("coaches", "mobile", mobile) != null) {
				throw new Fail(3201, "该号码已注册");
			}
			code(mobile, p.get("code"));
			int id = next("coaches", "usersID");
			db.getJSONArray("coaches").put(new JSONObject().put("usersID", id).put("userName", mobile)
					.put("mobile", mobile).put("workID", mobile).put("password", need(p, "password"))
					.put("createTime", date(now)).put("checkStatus", 0).put("reason", "").put("pkind", "")
					.put("remainMoney", "0").put("remainPoints", 0).put("list", new JSONArray()
							.put(new JSONObject().put("checkStatus", 0).put("operTime", date(now)))));
			return new JSONObject().put("UsersID", String.valueOf(id));
		}
		case "coach_findpass": {
			JSONObject c = need("coaches", "mobile", need(p, "mobile"), "该号码不存在");
			code(p.get("mobile"), p.get("code"));
			c.put("password", need(p, "password"));
			return null;
		}
		case "coach_updatepass": {
			JSONObject c = coach(p.get("UsersID"));
			if (!c.optString("mobile").equals(p.get("mobile"))) {
				throw new Fail(3202, "手机号与账号不符");
			}
			code(p.get("mobile"), p.get("code"));
			c.put("password", need(p, "password"));
			return null;
		}
		case "coach_updatedata": {
			JSONObject c = coach(p.get("UsersID"));
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!PROTECTED.contains(e.getKey())) {
					set(c, e.getKey(), e.getValue());
				}
			}
			c.put("reason", "");
			status(c, 3);
			return null;
		}
		case "coach_updatebank": {
			JSONObject c = coach(p.get("sp.UserID"));
			c.put("bankName", need(p, "sp.BankName")).put("bankAcountName", need(p, "sp.BankfAcountName"))
					.put("bankAcount", need(p, "sp.BankAcount"));
			return null;
		}
		case "coach_updatecooperate": {
			JSONObject c = coach(p.get("spl.UserID"));
			String[] f = { "DriverType", "driverType", "CarType", "carName", "CoachTime", "coachTime", "DriveTime",
					"driveTime", "TrainArea", "trainArea", "TrainTreet", "trainTreet", "TrainTarget", "trainTarget",
					"MakeUpFee", "makeUpFee" };
			for (int i = 0; i < f.length; i += 2) {
				if (p.containsKey("spl." + f[i])) {
					set(c, f[i + 1], p.get("spl." + f[i]));
				}
			}
			return null;
		}
		case "coach_updatecomp": {
			JSONObject c = coach(p.get("sp.UserID"));
			if (c.optInt("checkStatus") != 9) {
				throw new Fail(3301, "当前状态不能开始招生");
			}
			status(c, 12);
			return null;
		}
		case "get_coach_shortinfo":
			return new JSONObject().put("checkStatus", coach(p.get("sp.UsersID")).optInt("checkStatus"));
		// userinfo
		case "get_coach_by_id": {
			JSONObject c = copy(coach(p.get("sp.UsersID")));
			for (String k : HIDDEN) {
				c.remove(k);
			}
			return c;
		}
		case "get_userdetails_by_id": {
			JSONObject s = student(p.get("sp.UserID"));
			JSONObject o = latest(where("orders", "userID", s.get("userID")), -1);
			JSONObject d = pick(new JSONObject(), s, "usersID=userID", "userName", "viewName", "userImage", "age", "sex");
			return o == null ? d : pick(d, o, "price", "state=curProcess");
		}
		// other
		case "addDevices":
			coach(p.get("sp.UserID")).put("device", p.get("sp.IdenValue")).put("regdev", 1);
			return null;
		// trade
		case "coach_account_info": {
			JSONObject c = coach(p.get("sp.UsersID"));
			return new JSONObject().put("remainMoney", c.optString("remainMoney", "0"))
					.put("bankName", c.optString("bankName")).put("account", c.optString("bankAcount"))
					.put("remainPoints", c.optInt("remainPoints"));
		}
		case "coach_tradein_list":
		case "coach_tradeout_list": {
			JSONObject c = coach(p.get("sp.UserID"));
			boolean in = m.equals("coach_tradein_list");
			JSONArray l = new JSONArray();
			for (JSONObject t : sorted(where("trades", "coachID", c.get("usersID")), "createTime", true)) {
				if (t.optString("kind").equals(in ? "in" : "out")) {
					JSONObject r = pick(new JSONObject(), t, "amount", "createTime", "itemType", "userName");
					if (in) {
						pick(r, student(t.get("userID")), "userName", "viewName").put("userID", t.get("userID").toString());
					}
					l.put(r);
				}
			}
			return list(l);
		}
		case "coach_take_cash": {
			// CashActivity's 1 s timeout makes Volley re-send a slow request about 1 s later: the same one within 2 s is done once
			String key = p.get("sp.UsersID") + " " + p.get("sid") + " " + p.get("sp.Amount");
			if (key.equals(lastCash) && now - lastCashTime < 2000) {
				return null;
			}
			JSONObject c = coach(p.get("sp.UsersID"));
			double amount = Double.parseDouble(need(p, "sp.Amount").trim());
			double left = Double.parseDouble(c.optString("remainMoney", "0"));
			if (amount <= 0) {
				throw new Fail(3401, "提现金额不正确");
			}
			if (amount > left) {
				throw new Fail(3402, "提现金额超过可提现余额");
			}
			if (c.optString("bankAcount").isEmpty()) {
				throw new Fail(3403, "请先填写银行卡信息");
			}
			c.put("remainMoney", money(left - amount));
			db.getJSONArray("trades").put(new JSONObject().put("coachID", c.get("usersID")).put("kind", "out")
					.put("userName", c.optString("bankAcountName")).put("amount", new BigDecimal(money(amount)))
					.put("createTime", date(now)));
			lastCash = key;
			lastCashTime = now;
			return null;
		}
		// coachenroll
		case "get_new_studyuser_list": {
			String me = need(p, "UsersID");
			JSONArray l = new JSONArray();
			for (JSONObject o : sorted(all("orders"), "orderTime", !"3".equals(p.get("OrderType")))) {
				if (open(o) && mine(o, me) == null) {
					JSONObject r = pick(new JSONObject(), student(o.get("userID")), "userID", "userName", "viewName",
							"userImage", "userDesc", "age", "sex");
					l.put(pick(r, o, "orderID", "orderTime").put("coachNum", where("bids", "orderID", o.get("orderID")).size())
							.put("remainTime", left(o) / 1000));
				}
			}
			return list(l);
		}
		case "get_bidding_list":
		case "get_bidding_faillist": {
			String me = need(p, "UsersID");
			boolean open = m.equals("get_bidding_list");
			JSONArray l = new JSONArray();
			for (JSONObject o : sorted(all("orders"), "orderTime", !"3".equals(p.get("OrderType")))) {
				JSONObject b = mine(o, me);
				if (b == null || open != open(o) || !open && o.optInt("coachID") != 0 && same(o.get("coachID"), me)) {
					continue;
				}
				JSONObject s = student(o.get("userID"));
				JSONObject r = pick(new JSONObject(), s, "userName", "viewName", "userImage");
				if (open) {
					pick(r, s, "userID", "age", "sex");
					pick(r, o, "orderID", "orderTime");
					pick(r, b, "biddingID", "myPrice=price").put("remainTime", String.valueOf(left(o) / 1000));
				} else {
					pick(r, s, "userID", "userAge=age", "userSex=sex").put("myBidding", b.get("price"));
					r.put("endPrice", o.optInt("coachID") != 0 ? o.optInt("price") : lowest(o));
				}
				l.put(r);
			}
			return list(l);
		}
		case "get_studyuser_info": {
			JSONObject o = p.containsKey("OrderID") ? need("orders", "orderID", p.get("OrderID"), "订单不存在")
					: latest(where("orders", "userID", need(p, "UsersID")), -1);
			if (o == null) {
				throw new Fail(3501, "该学员没有学车需求");
			}
			JSONArray l = new JSONArray();
			for (JSONObject b : sorted(where("bids", "orderID", o.get("orderID")), "price", false)) {
				l.put(pick(new JSONObject(), b, "biddingID", "coachID", "nowPrice=price", "priceLevel", "bidDesc",
						"createTime").put("coachName", coach(b.get("coachID").toString()).optString("workID"))
						.put("rate", rate(b.get("coachID"))));
			}
			JSONObject d = pick(list(l), student(o.get("userID")), "userID", "userName", "viewName", "userImage",
					"userDesc", "age", "sex");
			return pick(d, o, "orderID", "orderTime", "address", "startTime", "pickup", "driverType")
					.put("remainTime", Math.max(0, left(o) / 1000));
		}
		case "get_do_myprice": {
			JSONObject c = coach(p.get("UsersID"));
			JSONObject o = need("orders", "orderID", p.get("OrderID"), "订单不存在");
			int price = Integer.parseInt(need(p, "Price").trim());
			if (c.optInt("checkStatus") != 12) {
				throw new Fail(3601, "您还未通过审核，不能竞价");
			}
			if (!open(o)) {
				throw new Fail(3602, "该订单竞价已结束");
			}
			if (mine(o, c.get("usersID").toString()) != null) {
				throw new Fail(3603, "您已对该学员报过价");
			}
			if (price < 1000) {
				throw new Fail(3604, "报价不能低于1000元");
			}
			db.getJSONArray("bids").put(new JSONObject().put("biddingID", next("bids", "biddingID"))
					.put("orderID", o.get("orderID")).put("coachID", c.get("usersID")).put("price", price)
					.put("bidDesc", p.containsKey("Desc") ? p.get("Desc") : "").put("priceLevel", 0)
					.put("createTime", date(now)));
			return null;
		}
		case "get_change_myprice": {
			JSONObject b = need("bids", "biddingID", p.get("BiddingID"), "报价不存在");
			int price = Integer.parseInt(need(p, "Price").trim());
			if (!same(b.get("coachID"), p.get("UsersID"))) {
				throw new Fail(3605, "这不是您的报价");
			}
			if (!open(need("orders", "orderID", b.get("orderID"), "订单不存在"))) {
				throw new Fail(3602, "该订单竞价已结束");
			}
			if (b.optInt("priceLevel") >= 1) {
				throw new Fail(3606, "报价只能修改一次");
			}
			if (price < 1000 || price > b.getInt("price") - 10) {
				throw new Fail(3607, "新报价须不低于1000元且比原报价至少低10元");
			}
			b.put("price", price).put("priceLevel", b.optInt("priceLevel") + 1).put("createTime", date(now));
			if (p.containsKey("Desc")) {
				b.put("bidDesc", p.get("Desc"));
			}
			return null;
		}
		case "coach_change_price": {
			JSONObject o = need("orders", "orderID", p.get("OrderID"), "订单不存在");
			int price = Integer.parseInt(need(p, "Price").trim());
			if (o.optInt("state") != 1 || o.optInt("curProcess") > 19) {
				throw new Fail(3701, "学员已付款，不能修改价格");
			}
			if (price < 1000) {
				throw new Fail(3702, "价格不能低于1000元");
			}
			o.put("price", price);
			return null;
		}
		case "get_cancel_studyuser_list": {
			JSONArray l = new JSONArray();
			for (JSONObject o : taken(need(p, "UsersID"), 2)) {
				JSONObject r = pick(new JSONObject(), student(o.get("userID")), "userName=viewName", "age", "sex",
						"headImage=userImage", "contact");
				l.put(pick(r, o, "status=curProcess", "pickUp=pickup", "address", "reason", "reasonID", "time=startTime",
						"cancelTime").put("price", String.valueOf(o.opt("price"))));
			}
			return list(l);
		}
		// coachteach
		case "get_student_list":
		case "get_myprode_list": {
			String me = need(p, "UserID");
			boolean students = m.equals("get_student_list");
			JSONArray l = new JSONArray();
			for (JSONObject o : taken(me, 1)) {
				JSONObject s = student(o.get("userID"));
				JSONObject r = pick(new JSONObject(), s, "userID", "userName", "viewName", "userImage");
				if (students) {
					l.put(pick(pick(r, s, "age", "sex"), o, "price", "processStatus=curProcess"));
				} else if (o.optInt("curProcess") >= 55) { // passed subject four (55) or licensed (59)
					JSONObject b = mine(o, me);
					pick(pick(r, s, "userAge=age", "userSex=sex"), o, "userStatus=curProcess", "compTime");
					for (JSONObject t : where("progress", "orderID", o.get("orderID"))) {
						if (t.optInt("itemType") == o.optInt("curProcess")) {
							r.put("compTime", t.get("createTime"));
						}
					}
					l.put(r.put("endPrice", String.valueOf(o.opt("price")))
							.put("myBidding", String.valueOf((b != null ? b : o).opt("price"))));
				}
			}
			return list(l);
		}
		case "get_studyuser_process": {
			JSONObject o = latest(where("orders", "userID", need(p, "UserID")), 1);
			if (o == null) {
				throw new Fail(3801, "未找到该学员的订单");
			}
			JSONArray l = new JSONArray();
			for (JSONObject t : sorted(where("progress", "orderID", o.get("orderID")), "itemType", false)) {
				l.put(pick(new JSONObject(), t, "createTime", "itemType"));
			}
			JSONObject d = pick(new JSONObject().put("list", l), student(o.get("userID")), "contact", "userID",
					"userName=viewName");
			return pick(d, o, "address", "curProcess", "payStatus", "startTime", "pickUp=pickup", "driverType", "orderID");
		}
		case "get_myprode": {
			String me = need(p, "UserID");
			int running = 0, done = 0, bids = where("bids", "coachID", me).size(), won = taken(me, 2).size();
			for (JSONObject o : taken(me, 1)) {
				if (o.optInt("curProcess") >= 59) {
					done++;
				} else {
					running++;
				}
				won++;
			}
			return new JSONObject().put("runingOrder", running).put("compOrder", done).put("biddingNum", bids)
					.put("selCount", won);
		}
		case "get_grade_list": {
			JSONArray l = new JSONArray();
			for (JSONObject g : sorted(where("grades", "coachID", need(p, "UserID")), "createTime", true)) {
				l.put(pick(pick(new JSONObject(), student(g.get("userID")), "userName", "userImage", "userID"), g,
						"userInput", "score", "createTime"));
			}
			return list(l);
		}
		default:
			throw new Fail(5001, "未知接口: " + m);
		}
	}

	private JSONObject login(String workId, String password) throws Exception {
		JSONObject c = null;
		for (JSONObject x : all("coaches")) {
			if (workId != null && (workId.equals(x.optString("workID")) || workId.equals(x.optString("mobile")))) {
				c = x;
			}
		}
		if (c == null || !c.optString("password").equalsIgnoreCase(password)) {
			throw new Fail(1001, "用户名或密码错误");
		}
		if (c.optBoolean("locked")) {
			throw new Fail(1002, NOT_SIGNED);
		}
		JSONArray l = new JSONArray();
		for (JSONObject s : rows(c.getJSONArray("list"))) {
			l.put(new JSONObject().put("checkStatus", s.getInt("checkStatus")).put("operTime", s.getString("operTime") + ".0"));
		}
		boolean bank = !c.optString("bankAcount").isEmpty(), major = c.optString("driverType").isEmpty();
		JSONObject d = pick(new JSONObject(), c, "workID", "state", "createTime", "pkind", "reason", "checkStatus",
				"surDays", "regdev");
		return d.put("usersID", c.get("usersID").toString()).put("user_sessionID", UUID.randomUUID().toString())
				.put("servpath", base + "FdServer/").put("showExpand", (bank ? "1" : "") + (major ? "1" : "0"))
				.put("list", l);
	}

	// ---- data helpers ----

	private static void times(Object o, long now) throws Exception {
		if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				times(((JSONArray) o).get(i), now);
			}
		} else if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = j.keys(); it.hasNext();) {
				keys.add(it.next());
			}
			for (String k : keys) {
				Object v = j.get(k);
				if (TIME_KEYS.contains(k) && v instanceof Number) {
					j.put(k, date(now - ((Number) v).longValue() * 60000L));
				} else {
					times(v, now);
				}
			}
		}
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static long ms(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static JSONObject list(JSONArray l) throws Exception {
		return new JSONObject().put("list", l);
	}

	/** Copies keys of from into into; "a=b" puts from's b under a. */
	static JSONObject pick(JSONObject into, JSONObject from, String... keys) throws Exception {
		for (String k : keys) {
			int i = k.indexOf('=');
			Object v = from.opt(i < 0 ? k : k.substring(i + 1));
			if (v != null) {
				into.put(i < 0 ? k : k.substring(0, i), v);
			}
		}
		return into;
	}

	static List<JSONObject> rows(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private List<JSONObject> all(String table) throws Exception {
		return rows(db.getJSONArray(table));
	}

	private List<JSONObject> where(String table, String key, Object value) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all(table)) {
			if (same(o.opt(key), value)) {
				l.add(o);
			}
		}
		return l;
	}

	private JSONObject one(String table, String key, Object value) throws Exception {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject need(String table, String key, Object value, String msg) throws Exception {
		JSONObject o = one(table, key, value);
		if (o == null) {
			throw new Fail(3001, msg);
		}
		return o;
	}

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail(2001, "参数不完整或不合法");
		}
		return v;
	}

	private JSONObject coach(String id) throws Exception {
		return need("coaches", "usersID", id, "用户不存在");
	}

	private JSONObject student(Object id) throws Exception {
		return need("students", "userID", id, "学员不存在");
	}

	private int next(String table, String key) throws Exception {
		int max = 0;
		for (JSONObject o : all(table)) {
			max = Math.max(max, o.getInt(key));
		}
		return max + 1;
	}

	static List<JSONObject> sorted(List<JSONObject> l, final String key, final boolean descending) {
		Collections.sort(l, (a, b) -> {
			Object x = a.opt(key), y = b.opt(key);
			int c = x instanceof Number && y instanceof Number
					? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
					: String.valueOf(x).compareTo(String.valueOf(y));
			return descending ? -c : c;
		});
		return l;
	}

	/** The student's newest order (in state, or any state for -1). */
	private JSONObject latest(List<JSONObject> orders, int state) throws Exception {
		for (JSONObject o : sorted(orders, "orderTime", true)) {
			if (state < 0 || o.optInt("state") == state) {
				return o;
			}
		}
		return null;
	}

	/** Orders coach won, in state (1 taken, 2 cancelled), oldest first. */
	private List<JSONObject> taken(String coach, int state) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : sorted(where("orders", "coachID", coach), "compTime", false)) {
			if (o.optInt("state") == state) {
				l.add(o);
			}
		}
		return l;
	}

	private JSONObject mine(JSONObject order, String coach) throws Exception {
		for (JSONObject b : where("bids", "orderID", order.get("orderID"))) {
			if (same(b.get("coachID"), coach)) {
				return b;
			}
		}
		return null;
	}

	private int lowest(JSONObject order) throws Exception {
		int min = 0;
		for (JSONObject b : where("bids", "orderID", order.get("orderID"))) {
			min = min == 0 ? b.getInt("price") : Math.min(min, b.getInt("price"));
		}
		return min;
	}

	private long left(JSONObject order) throws Exception {
		return BID_WINDOW_MS - (System.currentTimeMillis() - ms(order.getString("orderTime")));
	}

	private boolean open(JSONObject order) throws Exception {
		return order.optInt("state") == 0 && left(order) > 0;
	}

	/** The coach's rating 0-5: the rounded mean of its grades. */
	private int rate(Object coach) throws Exception {
		List<JSONObject> g = where("grades", "coachID", coach);
		double sum = 0;
		for (JSONObject x : g) {
			sum += x.optInt("score");
		}
		return g.isEmpty() ? 0 : (int) Math.round(sum / g.size());
	}

	private void status(JSONObject coach, int status) throws Exception {
		coach.put("checkStatus", status);
		coach.getJSONArray("list").put(new JSONObject().put("checkStatus", status)
				.put("operTime", date(System.currentTimeMillis())));
	}

	private static void set(JSONObject c, String k, String v) throws Exception {
		c.put(k, INT_FIELDS.contains(k) && v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
	}

	private void code(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile))) {
			throw new Fail(3002, "验证码错误");
		}
		codes.remove(mobile);
	}

	private String abs(String url, String prefix) {
		return url.startsWith("http") ? url : base + prefix + url;
	}

	private static JSONObject place(JSONArray nodes, String id) throws Exception {
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			JSONObject f = id.equals(n.optString("id")) ? n : place(n.optJSONArray("item"), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void ids(JSONObject n, Set<String> out) throws Exception {
		if (n == null) {
			return;
		}
		out.add(n.optString("id"));
		JSONArray it = n.optJSONArray("item");
		for (int i = 0; it != null && i < it.length(); i++) {
			ids(it.getJSONObject(i), out);
		}
	}

	/** The entry named name, ignoring a trailing 省/市 on either side. */
	private static JSONObject byName(JSONArray nodes, String name) throws Exception {
		String want = name.trim().replaceAll("[省市]$", "");
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			if (nodes.getJSONObject(i).optString("name").replaceAll("[省市]$", "").equals(want)) {
				return nodes.getJSONObject(i);
			}
		}
		return null;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}
}
