/*
 * Stand-in for the app's backend servers (they can't be had): one small HTTP/1.1 server on 127.0.0.1:80 on a plain
 * ServerSocket, written from the app's callers. It routes on the path alone, answers {"body": ...}, keeps its state in
 * memory (fresh from stubs/server/seed.json on reset()), puts SMS codes in an outbox (smsCode), draws each paid order's
 * QR code and serves the placeholder images and the update file. The payment server's pay channel (AlipayCreate) is a
 * billing stand-in: an order or recharge is paid only when a test calls markPaid.
 */
package cn.braratec.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class BackendServer {
	private static final String DIR = "stubs/server/", KEY = "cn.braratec.server.socket";
	private static final Object NOT_FOUND = new Object();
	private static BackendServer instance;
	private final Map<String, String> outbox = new HashMap<>(), faults = new HashMap<>();
	private final Random random = new Random();
	private JSONObject d;

	/** Starts the server once per JVM (a server left by another class loader is closed first). */
	public static synchronized BackendServer start() {
		if (instance == null) {
			try {
				Object old = System.getProperties().get(KEY);
				if (old instanceof Closeable) ((Closeable) old).close();
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				for (int i = 0;; i++) {
					try {
						ss.bind(new InetSocketAddress("127.0.0.1", 80));
						break;
					} catch (IOException e) {
						if (old == null || i == 40) throw e;
						Thread.sleep(50); // the old socket's accept thread lets go
					}
				}
				System.getProperties().put(KEY, ss);
				BackendServer s = new BackendServer();
				s.reset();
				Thread t = new Thread(() -> s.accept(ss), "backend-server");
				t.setDaemon(true);
				t.start();
				instance = s;
			} catch (IOException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public synchronized void reset() {
		try {
			d = JSON.parseObject(Files.readString(Path.of(DIR + "seed.json")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		outbox.clear();
		faults.clear();
	}

	/** A fault a test sets: path (e.g. "/userServer!findUserId") answers raw as it is, or HTTP 404 when raw is null. */
	public synchronized void fault(String path, String raw) {
		faults.put(path, raw);
	}

	/** The live state (lists as in seed.json). */
	public JSONObject data() {
		return d;
	}

	public synchronized String smsCode(String phone) {
		return outbox.get(phone);
	}

	public synchronized JSONObject user(String phone) {
		return find("users", "phone", phone);
	}

	/** Billing stand-in: settles an unpaid order (gets its QR code) or a recharge (credits the balance). */
	public synchronized boolean markPaid(String orderId) {
		JSONObject o = find("orders", "orderId", orderId), c = find("charges", "orderId", orderId);
		if (o != null && o.getIntValue("state") == 0) {
			settle(o);
		} else if (c != null && c.getIntValue("state") == 0) {
			c.put("state", 1);
			JSONObject u = find("users", "uic", c.get("buyerId"));
			credit(u, num(c.get("amount")), "在线充值");
		} else {
			return false;
		}
		return true;
	}

	public synchronized void setVersion(String version) {
		d.getJSONObject("version").put("version", version);
	}

	private void accept(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				Thread t = new Thread(() -> serve(s), "backend-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed (the loop ends) or a failed accept
			}
		}
	}

	private void serve(Socket socket) {
		// The connection carries one request and is then closed, where HTTP/1.1 keeps connections
		// open by default.
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			int c, m = 0;
			while (m < 4 && (c = in.read()) >= 0) {
				h.write(c);
				m = c == (m % 2 == 0 ? '\r' : '\n') ? m + 1 : c == '\r' ? 1 : 0;
			}
			String[] lines = h.toString(UTF_8).split("\r\n");
			String line = lines[0];
			int len = 0;
			for (String x : lines)
				if (x.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(x.substring(15).trim());
			String form = new String(in.readNBytes(len), UTF_8);
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			if (target.startsWith("http://")) {
				int p = target.indexOf('/', 7);
				target = p < 0 ? "/" : target.substring(p);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
			OutputStream out = s.getOutputStream();
			synchronized (this) {
				if (faults.containsKey(path)) {
					String f = faults.get(path);
					reply(out, f == null ? null : "application/json;charset=UTF-8", f == null ? new byte[0] : f.getBytes(UTF_8));
					return;
				}
			}
			if (path.matches("/img/qr/\\d+\\.png")) {
				byte[] png = qr(path.substring(8, path.length() - 4));
				reply(out, png.length == 0 ? null : "image/png", png);
				return;
			}
			if (path.matches("/img/\\w+\\.png") || path.equals("/download/carwash.apk")) {
				Path f = Path.of(DIR + (path.startsWith("/img/") ? path.substring(1) : "carwash.apk"));
				if (Files.exists(f)) reply(out, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(f));
				else reply(out, null, new byte[0]);
				return;
			}
			String json = "application/json;charset=UTF-8";
			Object r;
			byte[] bytes;
			synchronized (this) {
				try {
					switch (path) {
					case "/integral": reply(out, "text/plain;charset=UTF-8", integral(params(query + "&" + form)).getBytes(UTF_8)); return;
					case "/phone/login":
					case "/phone/register": r = login(path.endsWith("register"), params(query + "&" + form)); break;
					case "/weatherinfo/GetMoreWeather":
						JSONObject w = d.getJSONObject("weather").getJSONObject(params(query).get("cityCode"));
						r = w == null ? NOT_FOUND : obj("weatherinfo", w);
						break;
					default:
						// j: raw JSON in the query (its '+' and '%' belong to user text, only the fields the app
						// URL-encodes itself get decoded), else URL-encoded in the query or the form body
						String raw = query.startsWith("j=") ? query.substring(2) : params(form).get("j");
						boolean plain = query.startsWith("j={");
						if (query.startsWith("j=") && !plain) raw = decode(raw);
						JSONObject j = raw == null || raw.isEmpty() ? new JSONObject() : JSON.parseObject(raw);
						for (String k : new String[] { "sellerName", "goodsName", "carName", "itemName" })
							if (j.get(k) instanceof String && (plain || j.getString(k).matches("(?s).*%[0-9A-Fa-f]{2}.*"))) j.put(k, decode(j.getString(k)));
						Object b = call(path.substring(1), j);
						r = b == NOT_FOUND ? b : obj("body", b);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = obj("body", "102");
				}
				bytes = r == NOT_FOUND ? new byte[0] : JSON.toJSONString(r, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
			}
			reply(out, r == NOT_FOUND ? null : json, bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void reply(OutputStream out, String type, byte[] b) throws IOException {
		// Every reply says Connection: close, so a client reusing connections under HTTP/1.1 must
		// open a new one per request.
		out.write(((type == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK\r\nContent-Type: " + type) + "\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
		out.write(b);
		out.flush();
	}

	/** URL form decoding, lenient: a '%' without two hex digits stays as it is. */
	static String decode(String s) {
		byte[] b = s.getBytes(UTF_8);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '+') o.write(' ');
			else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
				o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
				i += 2;
			} else o.write(b[i]);
		}
		return o.toString(UTF_8);
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		for (String p : s.split("&")) {
			int e = p.indexOf('=');
			if (e > 0) m.put(decode(p.substring(0, e)), decode(p.substring(e + 1)));
		}
		return m;
	}

	private Object login(boolean register, Map<String, String> p) {
		String phone = p.get("userName"), pass = p.get("password");
		JSONObject u = find("users", "phone", phone);
		if (phone == null || phone.isEmpty() || pass == null || pass.isEmpty()) return Arrays.asList(obj("statu", "202", "subject", obj()));
		if (register && u == null) {
			u = obj("uic", l("users").stream().mapToInt(x -> x.getIntValue("uic")).max().orElse(1000) + 1, "phone", phone,
					"password", pass, "money", 0, "points", 0, "lucky", "");
			l("users").add(u);
		} else if (register || u == null || !pass.equals(u.getString("password"))) {
			return Arrays.asList(obj("statu", "201", "subject", obj()));
		}
		return Arrays.asList(obj("statu", "200", "subject", obj("name", phone, "uic", u.getIntValue("uic"))));
	}

	/** Integral pay of the payment server: plain text 100 paid, 101 failed, 102 too few points. */
	private String integral(Map<String, String> p) {
		JSONObject u = find("users", "uic", p.get("userId")), s = find("stores", "storeId", p.get("storeId"));
		if (u == null || !"consumption".equals(p.get("type")) || !p.getOrDefault("price", "").matches("\\d+")) return "101";
		int price = Integer.parseInt(p.get("price"));
		if (u.getIntValue("points") < price) return "102";
		u.put("points", u.getIntValue("points") - price);
		String remark = p.getOrDefault("remark", ""), seller = s == null ? "" : s.getString("storeName");
		l("integral").add(obj("userId", u.getString("uic"), "dir", "out", "recordTime", now(), "changeIntegral", price, "orderSn", "",
				"orderAmount", 0, "goodsName", remark.startsWith(seller) ? remark.substring(seller.length()) : remark, "sellerName", seller));
		return "100";
	}

	private Object call(String path, JSONObject j) {
		JSONObject u = find("users", "uic", j.get("userId"));
		int page = Math.max(1, j.getIntValue("page"));
		double lat = j.getDoubleValue("lat"), lon = j.getDoubleValue("lon");
		switch (path) {
		// ---- user, login, SMS
		case "userServer!loginThebox": {
			JSONObject v = find("users", "phone", j.get("phone"));
			if (v == null) return obj("lucky", "", "status", "102");
			String lucky = v.getString("lucky") == null ? "" : v.getString("lucky");
			v.put("lucky", "");
			return obj("lucky", lucky, "status", lucky.isEmpty() ? "101" : "100");
		}
		case "queueServer!addSMS": {
			String phone = j.getString("phone"), action = j.getString("action");
			boolean known = find("users", "phone", phone) != null;
			if ("register".equals(action) && known) return "702";
			if ("update".equals(action) && !known) return "703";
			outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
			return "700";
		}
		case "queueServer!checkSMS":
			return j.getString("content") != null && j.getString("content").equals(outbox.get(j.getString("toUser"))) ? "100" : "102";
		case "userServer!forgetPassword": {
			JSONObject v = find("users", "phone", j.get("phone"));
			if (v == null || j.getString("password") == null || j.getString("password").isEmpty()) return "102";
			v.put("password", j.getString("password"));
			return "100";
		}
		case "userServer!updateUserPassword": {
			JSONObject v = find("users", "phone", j.get("phone"));
			if (v == null || j.getString("updatePass") == null || j.getString("updatePass").isEmpty()) return "102";
			if (!v.getString("password").equals(j.getString("password"))) return "301";
			v.put("password", j.getString("updatePass"));
			return "100";
		}
		case "userServer!findUserNickName":
			return u == null ? "102" : nick(u, null);
		case "userServer!doNickNameByUserId":
			if (u == null || j.getString("nickName") == null || j.getString("nickName").trim().isEmpty()) return "102";
			u.put("nickName", j.getString("nickName").trim());
			return "100";
		case "userServer!findUserId": {
			JSONObject v = find("users", "phone", j.get("phone"));
			return v == null ? "102" : v.getString("uic");
		}
		// ---- stores, map, search
		case "carHomeAction!findHomeExhibition": {
			double tLat = j.getDoubleValue("topLat"), tLon = j.getDoubleValue("topLon"), bLat = j.getDoubleValue("bottomLat"),
					bLon = j.getDoubleValue("bottomLon"), cLat = j.getDoubleValue("scLat") != 0 ? j.getDoubleValue("scLat") : lat,
					cLon = j.getDoubleValue("scLon") != 0 ? j.getDoubleValue("scLon") : lon;
			boolean box = tLat > bLat && bLon > tLon;
			// the stores inside the visible map (top-left to bottom-right corner), else those within 5 km of its centre
			return stores(lat, lon, s -> box ? s.getDoubleValue("lat") <= tLat && s.getDoubleValue("lat") >= bLat
					&& s.getDoubleValue("lon") >= tLon && s.getDoubleValue("lon") <= bLon
					: dist(cLat, cLon, s.getDoubleValue("lat"), s.getDoubleValue("lon")) <= 5000);
		}
		case "carHomeAction!findChoice": {
			// type: a all stores, c car wash (洗车), d detailing (美容: wax, polish), e repair (维修), f maintenance (保养)
			String t = j.getString("type");
			Predicate<JSONObject> kind = s -> "a".equals(t) || s.getString("kinds").contains(t);
			return obj("storeList", page(stores(lat, lon, kind.and(s -> s.getIntValue("vip") == 0)), page),
					"vipList", page == 1 ? stores(lat, lon, kind.and(s -> s.getIntValue("vip") == 1)) : new ArrayList<>());
		}
		case "carHomeAction!findCarNameLike": {
			String n = j.getString("carName") == null ? "" : j.getString("carName").trim();
			return page(stores(lat, lon, s -> s.getString("storeName").contains(n) || s.getString("address").contains(n)), page);
		}
		case "storeServer!findStoreInfo": {
			JSONObject s = find("stores", "storeId", j.get("storeId"));
			if (s == null) return "102";
			JSONObject r = pick(s, "storeName", "address", "phone", "storeNotes", "lat", "lon", "storeLogo", "storeBanner", "isPreferential", "isCooperation");
			r.putAll(obj("storeStar", s.getFloatValue("service"), "timeStar", s.getString("time"), "cleanStar", s.getString("clean")));
			return r;
		}
		case "storeServer!findStoreAffiche": {
			JSONObject s = find("stores", "storeId", j.get("storeId"));
			return s == null || s.getString("notice") == null ? null : obj("content", s.getString("notice"));
		}
		case "itemPriceAction!findStoreItem": {
			JSONObject s = find("stores", "storeId", j.get("storeId"));
			return obj("storeName", s == null ? null : s.getString("storeName"),
					"item", rows(all("items", "storeId", j.get("storeId")), "itemId", "itemName", "price", "bid", "imgUrl", "storeId"),
					"integral", rows(all("integralItems", "storeId", j.get("storeId")), "itemId", "itemName", "integral", "storeId"));
		}
		case "itemPackServer!findStoreItem":
			return rows(all("packs", "storeId", j.get("storeId")), "itemId", "itemName", "itemPrice", "itemRemarks");
		case "itemPackServer!findStoreGoods":
			return onSale(l("goods").stream(), lat, lon);
		case "itemPackServer!findStoreItemOnly": {
			// storeId -1: every store's packs; -2: the packs whose name holds one of the comma-separated itemName words
			int sid = j.getIntValue("storeId");
			List<String> words = Arrays.stream((j.getString("itemName") == null ? "" : j.getString("itemName")).split(","))
					.filter(w -> !w.isEmpty()).collect(Collectors.toList());
			return onSale(l("packs").stream().filter(p -> sid == -1
					|| sid == -2 && (words.isEmpty() || words.stream().anyMatch(w -> p.getString("itemName").contains(w)))), lat, lon);
		}
		// ---- orders and pay
		case "orderServer!doSaveBuyerOrder": {
			JSONObject o = newOrder(j);
			return o == null ? "102" : obj("state", "100", "orderId", o.getString("orderId"), "price", o.getString("orderAmount"));
		}
		case "orderServer!doSavePackageOrder": {
			JSONObject o = newOrder(j);
			return o == null ? "102" : obj("price", o.getString("orderAmount"), "orderId", o.getString("orderId"));
		}
		case "orderServer!findBuyerOrderByBuyerId":
			return page(orders(j.get("buyerId"), 1).map(o -> {
				JSONObject r = pick(o, "orderId", "orderSn", "sellerId", "sellerName", "addTime", "orderAmount", "parentCom");
				r.put("goodsName", Arrays.asList(o.getString("goodsName")));
				return r;
			}).collect(Collectors.toList()), page);
		case "orderServer!findBuyerConsumption":
			return page(orders(j.get("userId"), 2).map(o -> {
				JSONObject r = pick(o, "sellerName", "addTime", "orderSn", "orderAmount");
				r.put("goodsName", Arrays.asList(o.getString("goodsName")));
				return r;
			}).collect(Collectors.toList()), page);
		case "orderServer!findQR":
			return orders(j.get("userId"), 1).filter(o -> o.getIntValue("state") == 1).map(o -> {
				JSONObject r = pick(o, "addTime", "orderSn", "orderAmount", "goodsName", "voucherNo", "passWord");
				r.putAll(obj("storeName", o.get("sellerName"), "qr", "http://mcc.carwash.example/img/qr/" + o.getString("voucherNo") + ".png"));
				return r;
			}).collect(Collectors.toList());
		case "userServer!accountPay": {
			JSONObject o = find("orders", "orderId", j.get("orderId"));
			if (u == null) return "102";
			if (o == null || o.getIntValue("state") != 0 || !u.getString("uic").equals(o.getString("buyerId"))) return "11001";
			BigDecimal p = num(o.get("orderAmount"));
			if (num(u.get("money")).compareTo(p) < 0) return "11003";
			credit(u, p.negate(), "余额支付");
			settle(o);
			return "100";
		}
		case "AlipayCreate": {
			JSONObject o = find("orders", "orderId", j.get("orderId"));
			if (o == null) o = find("charges", "orderId", j.get("orderId"));
			return o != null && o.getIntValue("state") >= 1 ? "100" : "101";
		}
		// ---- comments
		case "commentServer!findServiceCommentByStoreId": {
			List<JSONObject> c = comments(j.get("storeId"));
			return obj("length", c.size(), "content", c.subList(0, Math.min(3, c.size())));
		}
		case "commentServer!findByStoreIdIsHolder":
			return page(comments(j.get("storeId")), page);
		case "commentServer!saveComment": {
			JSONObject c = j.getJSONObject("comment"), o = find("orders", "orderId", j.get("orderId"));
			if (c == null || o == null || o.getIntValue("parentCom") != 0) return "102";
			String time = "无", clean = "无";
			for (Object x : j.getJSONArray("expand") == null ? new ArrayList<>() : j.getJSONArray("expand")) {
				JSONObject e = (JSONObject) x;
				if (e.getIntValue("listId") == 8) time = e.getString("comVal");
				if (e.getIntValue("listId") == 9) clean = e.getString("comVal");
			}
			String name = c.getString("userName") == null || c.getString("userName").isEmpty() ? "匿名" : c.getString("userName");
			return comment(o, 1, c.getString("userId"), name, c.getString("comment"), time, clean);
		}
		case "commentServer!commentAppend": {
			JSONObject c = j.getJSONObject("comment"), o = c == null ? null : find("orders", "orderId", c.get("orderId"));
			if (o == null || o.getIntValue("parentCom") != 1) return "102";
			JSONObject v = find("users", "uic", c.get("userId"));
			return comment(o, 2, c.getString("userId"), v == null ? "匿名" : nick(v, "匿名"), "追加评论：" + c.getString("comment"), "无", "无");
		}
		// ---- collections
		case "collectServer!doCreateShopCollect": {
			JSONObject i = find("items", "itemId", j.get("itemId"));
			if (u == null || i == null || collected(u, j.get("itemId")) != null) return "102";
			l("collections").add(obj("userId", u.getString("uic"), "itemId", i.getIntValue("itemId")));
			return "100";
		}
		case "collectServer!findShopCollectByUserId":
			return page(all("collections", "userId", j.get("userId")).stream().map(c -> {
				JSONObject i = find("items", "itemId", c.get("itemId")), s = find("stores", "storeId", i.get("storeId"));
				JSONObject r = pick(i, "itemId", "storeId", "itemName", "price", "bid");
				r.putAll(pick(s, "storeName", "address", "lat", "lon"));
				r.putAll(obj("tel", s.get("phone"), "stars", s.get("service")));
				return r;
			}).collect(Collectors.toList()), page);
		case "collectServer!doDelCollectById": {
			JSONObject c = u == null ? null : collected(u, j.get("itemId"));
			return c != null && l("collections").remove(c) ? "100" : "102";
		}
		// ---- messages, points, money
		case "carMessageAction!findUserMessage": {
			boolean unread = j.getIntValue("state") == 0;
			List<JSONObject> m = all("messages", "userId", j.get("userId")).stream().filter(x -> !unread || x.getIntValue("state") == 0)
					.sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("times")).reversed()).collect(Collectors.toList());
			List<JSONObject> r = rows(m, "title", "content", "times", "type", "orderId");
			if (!unread) m.forEach(x -> x.put("state", 1));
			return r;
		}
		case "integralServer!findUserIntegral":
			return u == null ? "102" : u.getIntValue("points");
		case "integralServer!findIntegralChange":
			return u == null ? "102" : ledger("integral", u, "recordTime", "changeIntegral", "orderSn", "orderAmount", "goodsName", "sellerName");
		case "userServer!findAccountTotal":
			return u == null ? "102" : num(u.get("money"));
		case "userServer!findAccountRecord":
			return u == null ? "102" : ledger("recharge", u, "addTime", "amount", "remark");
		case "userServer!accountCharge": {
			JSONObject c = find("cards", "CDKey", j.get("CDKey"));
			if (u == null) return "102";
			if (c == null) return "10001";
			if (c.getIntValue("state") != 0) return c.getIntValue("state") == 1 ? "10003" : "10005";
			if (c.getString("userId") != null && !c.getString("userId").equals(u.getString("uic"))) return "301";
			c.put("state", 1);
			credit(u, num(c.get("value")), "充值卡充值");
			return "100";
		}
		case "orderServer!chargeOnline": {
			JSONObject info = JSON.parseObject(j.getString("orderInfo")), v = find("users", "uic", info.get("buyerId"));
			BigDecimal a = num(info.get("goodsAmount"));
			if (v == null || !v.get("phone").equals(info.get("buyerName")) || a.signum() <= 0) return "102";
			JSONObject c = obj("orderId", newId(), "buyerId", v.getString("uic"), "amount", a, "state", 0);
			l("charges").add(c);
			return obj("orderId", c.get("orderId"));
		}
		case "orderServer!chargeToOther": {
			JSONObject info = JSON.parseObject(j.getString("orderInfo")), from = find("users", "uic", info.get("buyerId")),
					to = find("users", "uic", info.get("sellerId"));
			BigDecimal a = num(info.get("goodsAmount"));
			if (from == null || to == null || from == to || !to.get("phone").equals(info.get("sellerName")) || a.signum() <= 0 || num(from.get("money")).compareTo(a) < 0) return "102";
			credit(from, a.negate(), "好友充值");
			credit(to, a, "好友充值");
			return "100";
		}
		// ---- ads, version
		case "mobileAction!findLastTimeById":
			return j.getIntValue("spacesId") == 16 ? d.getJSONObject("ads").getLong("lastTime") : "102";
		case "mobileAction!findMobileImage":
			return j.getIntValue("spacesId") == 16 ? d.getJSONObject("ads").getJSONArray("list") : new ArrayList<>();
		case "versionServer!getVersion":
			return d.getJSONObject("version");
		default:
			return NOT_FOUND;
		}
	}

	// ---- helpers
	@SuppressWarnings("unchecked")
	private List<JSONObject> l(String key) {
		return (List<JSONObject>) (List<?>) d.getJSONArray(key);
	}

	private List<JSONObject> all(String list, String key, Object v) {
		return l(list).stream().filter(x -> String.valueOf(x.get(key)).equals(String.valueOf(v))).collect(Collectors.toList());
	}

	private JSONObject find(String list, String key, Object v) {
		List<JSONObject> a = all(list, key, v);
		return a.isEmpty() ? null : a.get(0);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
		return o;
	}

	private static List<JSONObject> rows(List<JSONObject> l, String... keys) {
		return l.stream().map(x -> pick(x, keys)).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> l, int page) {
		return l.subList(Math.min(l.size(), (page - 1) * 10), Math.min(l.size(), page * 10));
	}

	private static BigDecimal num(Object o) {
		return new BigDecimal(String.valueOf(o).trim());
	}

	private static long now() {
		return Instant.now().getEpochSecond();
	}

	private int newId() {
		int id = d.getIntValue("nextId");
		d.put("nextId", id + 1);
		return id;
	}

	private static String nick(JSONObject u, String none) {
		String n = u.getString("nickName");
		return n == null || n.isEmpty() ? none : n;
	}

	/** Metres between two points (haversine). */
	private static double dist(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Stores as StoreModel/AllMarkerModel rows, nearest first; itemTop/itemPre "<price>。<grade>" of the first 3 items. */
	private List<JSONObject> stores(double lat, double lon, Predicate<JSONObject> filter) {
		return l("stores").stream().filter(filter).map(s -> {
			JSONObject r = pick(s, "storeId", "storeName", "address", "phone", "lat", "lon", "salesVolume", "service", "clean", "time",
					"isCooperation", "isPreferential");
			List<JSONObject> its = all("items", "storeId", s.get("storeId"));
			its = its.subList(0, Math.min(3, its.size()));
			r.put("range", (double) Math.round(dist(lat, lon, s.getDoubleValue("lat"), s.getDoubleValue("lon"))));
			r.put("itemTop", its.stream().map(i -> i.getString("price") + "。" + i.getString("grade")).collect(Collectors.toList()));
			r.put("itemPre", its.stream().map(i -> i.getString("bid") + "。" + i.getString("grade")).collect(Collectors.toList()));
			return r;
		}).sorted(Comparator.comparingDouble(r -> r.getDoubleValue("range"))).collect(Collectors.toList());
	}

	private List<JSONObject> onSale(Stream<JSONObject> items, double lat, double lon) {
		return items.map(i -> {
			JSONObject s = find("stores", "storeId", i.get("storeId")), r = pick(i, "itemId", "itemName", "itemPrice", "itemRemarks", "storeId");
			r.putAll(pick(s, "storeName", "address", "lat", "lon"));
			r.putAll(obj("isCooperative", s.get("isCooperation"), "distance",
					(double) Math.round(dist(lat, lon, s.getDoubleValue("lat"), s.getDoubleValue("lon")))));
			return r;
		}).sorted(Comparator.comparingDouble(r -> r.getDoubleValue("distance"))).collect(Collectors.toList());
	}

	private JSONObject newOrder(JSONObject j) {
		JSONObject u = find("users", "uic", j.get("buyerId"));
		if (u == null || j.get("orderAmount") == null) return null;
		int id = newId();
		Object amount = num(j.get("orderAmount")).toPlainString();
		JSONObject o = obj("orderId", id, "orderSn", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id, "buyerId", u.getString("uic"),
				"sellerId", j.getIntValue("sellerId"), "sellerName", j.getString("sellerName"), "goodsId", j.get("goodsId"),
				"goodsName", j.getString("goodsName"), "orderAmount", amount, "goodsAmount", j.get("goodsAmount") == null ? amount : j.get("goodsAmount"),
				"addTime", now(), "state", 0, "parentCom", 0);
		l("orders").add(o);
		return o;
	}

	/** Paid: the order gets its voucher number and password (its QR code shows them) and waits for consumption in the store. */
	private void settle(JSONObject o) {
		o.putAll(obj("state", 1, "voucherNo", "8" + String.format("%07d", o.getIntValue("orderId")),
				"passWord", String.format("%06d", random.nextInt(1000000))));
	}

	/** The QR code of the order with this voucher, as a PNG: its voucher number and password (empty for no such order). */
	private synchronized byte[] qr(String voucherNo) throws IOException, WriterException {
		JSONObject o = find("orders", "voucherNo", voucherNo);
		if (o == null) return new byte[0];
		BitMatrix m = new QRCodeWriter().encode(voucherNo + " " + o.getString("passWord"), BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** The user's orders in a state at least minState, newest first. */
	private Stream<JSONObject> orders(Object buyerId, int minState) {
		return all("orders", "buyerId", buyerId).stream().filter(o -> o.getIntValue("state") >= minState)
				.sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("addTime")).reversed());
	}

	private void credit(JSONObject u, BigDecimal amount, String remark) {
		u.put("money", num(u.get("money")).add(amount));
		l("recharge").add(obj("userId", u.getString("uic"), "dir", amount.signum() < 0 ? "out" : "in", "amount", amount.abs().toPlainString(),
				"addTime", now(), "remark", remark));
	}

	private JSONObject ledger(String list, JSONObject u, String... keys) {
		List<JSONObject> l = all(list, "userId", u.getString("uic"));
		l.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue(keys[0])).reversed());
		return obj("in", rows(l.stream().filter(x -> "in".equals(x.get("dir"))).collect(Collectors.toList()), keys),
				"out", rows(l.stream().filter(x -> "out".equals(x.get("dir"))).collect(Collectors.toList()), keys));
	}

	private List<JSONObject> comments(Object storeId) {
		List<JSONObject> c = all("comments", "storeId", storeId);
		c.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("time")).reversed());
		return rows(c, "userName", "comment", "commentTime", "commentClean");
	}

	private String comment(JSONObject o, int parentCom, String userId, String name, String text, String time, String clean) {
		l("comments").add(obj("storeId", o.getIntValue("sellerId"), "orderId", o.getIntValue("orderId"), "userId", userId, "userName", name,
				"comment", text, "commentTime", time, "commentClean", clean, "time", now()));
		o.put("parentCom", parentCom);
		return "100";
	}

	private JSONObject collected(JSONObject u, Object itemId) {
		return all("collections", "userId", u.getString("uic")).stream().filter(c -> c.getString("itemId").equals(String.valueOf(itemId)))
				.findFirst().orElse(null);
	}
}
