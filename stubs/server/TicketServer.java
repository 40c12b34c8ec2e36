// Stand-in for the ticketing server the app talks to (not part of the app): login, ticket query,
// consumption, a checker's daily history and the update file, held in memory, loaded from tickets.txt.
// Error messages are written as unicode escapes so the file stays ASCII (compiles under any locale).
// Run: java stubs/server/TicketServer.java PORT [DATAFILE]   (update.json is read from beside DATAFILE)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class TicketServer {
	static final String DATA = "stubs/server/tickets.txt";

	static class Ticket {
		String[] f; // num phone categoryCode adultLeft childLeft returnQuantity price totalAmount useDate date contactName productName
		int adultLeft, childLeft, adultDone, childDone;
	}

	static class Rec {
		String account, time, json;
		int adult, child;
	}

	final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final List<Ticket> tickets = new ArrayList<Ticket>();
	final List<Rec> records = new ArrayList<Rec>();
	String update = "{}";

	public static void main(String[] args) throws IOException {
		HttpServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA);
		System.out.println("TicketServer listening on http://127.0.0.1:" + s.getAddress().getPort() + "/");
	}

	public static HttpServer start(int port) throws IOException {
		return start(port, DATA);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		final TicketServer ts = new TicketServer();
		File data = new File(dataFile);
		for (String line : read(data).split("\r?\n")) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] p = line.split("\t");
			if (p[0].equals("account")) ts.accounts.put(p[1], p[2]);
			else if (p[0].equals("ticket")) {
				Ticket t = new Ticket();
				t.f = Arrays.copyOfRange(p, 1, 13);
				t.adultLeft = Integer.parseInt(t.f[3]);
				t.childLeft = Integer.parseInt(t.f[4]);
				ts.tickets.add(t);
			}
		}
		File up = new File(data.getAbsoluteFile().getParentFile(), "update.json");
		if (up.exists()) ts.update = read(up).trim();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					ts.serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	static String read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	static void params(String s, Map<String, String> m) throws IOException {
		if (s == null || s.length() == 0) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String q(int i) {
		return q(String.valueOf(i));
	}

	static String fail(String msg) {
		return "{\"ok\":false,\"errorMsg\":" + q(msg) + "}";
	}

	static String json(Ticket t, int aCons, int cCons, String time) {
		String[] f = t.f;
		return "{\"num\":" + q(f[0]) + ",\"phone\":" + q(f[1]) + ",\"categoryCode\":" + q(f[2])
				+ ",\"productName\":" + q(f[11]) + ",\"price\":" + q(f[6]) + ",\"totalAmount\":" + q(f[7])
				+ ",\"useDate\":" + q(f[8]) + ",\"date\":" + q(f[9]) + ",\"contactName\":" + q(f[10]) + ",\"time\":" + q(time)
				+ ",\"adultTicket\":{\"inited\":" + q(t.adultLeft) + ",\"consumeQuantity\":" + q(aCons)
				+ ",\"returnQuantity\":" + q(f[5]) + ",\"checkQuantity\":" + q(t.adultDone) + "}"
				+ ",\"childTicket\":{\"childInited\":" + q(t.childLeft) + ",\"childConsumeQuantity\":" + q(cCons)
				+ ",\"childReturnQuantity\":\"0\",\"checkChildQuantity\":" + q(t.childDone) + "}}";
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		params(ex.getRequestURI().getRawQuery(), p);
		params(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
		String body;
		synchronized (this) {
			body = path.equals("/upload/app/update.json") ? update : path.startsWith("/open/appverify/") ? api(path.substring(16), p) : null;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	String api(String op, Map<String, String> p) {
		if (op.equals("login.do")) {
			String pw = accounts.get(p.get("account"));
			if (pw == null || !pw.equals(p.get("password"))) return fail("\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef");
			String token = UUID.randomUUID().toString();
			sessions.put(token, p.get("account"));
			return "{\"ok\":true,\"token\":" + q(token) + "}";
		}
		if (!op.equals("queryEticket.do") && !op.equals("consumeEticket.do") && !op.equals("consumedEticket.do")) return null;
		String account = p.get("token") == null ? null : sessions.get(p.get("token"));
		if (account == null) return fail("\u8bf7\u5148\u767b\u5f55");
		StringBuilder sb = new StringBuilder();
		if (op.equals("queryEticket.do")) {
			String code = p.get("code");
			boolean found = false;
			for (Ticket t : tickets) {
				if (!t.f[0].equals(code) && !t.f[1].equals(code)) continue;
				found = true;
				if (t.adultLeft > 0 || t.childLeft > 0) sb.append(sb.length() > 0 ? "," : "").append(json(t, t.adultDone, t.childDone, ""));
			}
			return found ? "{\"ok\":true,\"data\":[" + sb + "]}" : fail("\u7535\u5b50\u7968\u4e0d\u5b58\u5728");
		}
		if (op.equals("consumeEticket.do")) {
			for (Ticket t : tickets) {
				if (!t.f[0].equals(p.get("num"))) continue;
				if (t.adultLeft <= 0 && t.childLeft <= 0) return fail("\u7535\u5b50\u7968\u5df2\u6d88\u8d39\u5b8c");
				Rec r = new Rec();
				r.account = account;
				r.adult = t.adultLeft;
				r.child = t.childLeft;
				r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				t.adultDone += r.adult;
				t.childDone += r.child;
				t.adultLeft = 0;
				t.childLeft = 0;
				r.json = json(t, r.adult, r.child, r.time);
				records.add(r);
				return "{\"ok\":true,\"data\":[" + r.json + "]}";
			}
			return fail("\u7535\u5b50\u7968\u4e0d\u5b58\u5728");
		}
		String date = p.get("date") == null ? "" : p.get("date");
		int adult = 0, child = 0;
		for (Rec r : records) {
			if (!r.account.equals(account) || !r.time.startsWith(date)) continue;
			sb.append(sb.length() > 0 ? "," : "").append(r.json);
			adult += r.adult;
			child += r.child;
		}
		return "{\"ok\":true,\"data\":[" + sb + "],\"validSize\":" + q(adult) + ",\"childVerifyNum\":" + q(child) + "}";
	}
}
