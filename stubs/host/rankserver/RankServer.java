/*
 * Stands in for the game's rank and update server (Const.SERVER_RANK + "index.php?c=..&m=..").
 * Written from the callers: DataManager's PostThread and reply handler, and the UpdateHelper
 * stand-in's version check. Listens on 127.0.0.1 at the port of the system property
 * gogogo.server (host:port) and keeps everything in memory.
 */
package rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
	private static final List<String[]> scores = new ArrayList<String[]>(); // uid, name, score; best first
	private static final List<String[]> logs = new ArrayList<String[]>(); // uid, tag
	private static int versionCode = 1;

	/** Starts the server once per JVM; a port already bound means an earlier start is serving. */
	public static synchronized void start() throws IOException {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
			server.createContext("/rank-server/", RankServer::handle);
			server.start();
		} catch (BindException e) {
			// already running, maybe from another class loader
		}
	}

	/** Sets the version the server answers, through HTTP so it reaches the running server. */
	public static void setVersion(int code) throws IOException {
		call("c=version&m=set&code=" + code);
	}

	/** Sends a GET to index.php?query and returns the reply text. */
	public static String call(String query) throws IOException {
		URL url = new URL("http://127.0.0.1:" + port() + "/rank-server/index.php?" + query);
		try (InputStream in = url.openConnection().getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int port() {
		String s = System.getProperty("gogogo.server");
		return Integer.parseInt(s.substring(s.lastIndexOf(':') + 1));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String reply;
		synchronized (RankServer.class) {
			reply = answer(p.get("c") + "/" + p.get("m"), p);
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static String answer(String cm, Map<String, String> p) {
		switch (cm) {
		case "rank/update_score": {
			String[] e = find(p.get("uid"));
			if (e != null)
				scores.remove(e);
			e = new String[] { p.get("uid"), p.get("name"), p.get("score") };
			int i = 0;
			while (i < scores.size() && score(scores.get(i)) >= score(e))
				i++;
			scores.add(i, e);
			return "{\"code\":0}";
		}
		case "rank/get_rank":
			return "{\"code\":0,\"data\":" + (scores.indexOf(find(p.get("uid"))) + 1) + "}";
		case "rank/top20": {
			StringBuilder sb = new StringBuilder("{\"code\":0,\"data\":[");
			for (int i = 0; i < scores.size() && i < 20; i++) {
				String[] e = scores.get(i);
				sb.append(i > 0 ? "," : "").append("{\"uid\":").append(str(e[0])).append(",\"name\":")
						.append(str(e[1])).append(",\"score\":").append(score(e)).append("}");
			}
			return sb.append("]}").toString();
		}
		case "userlog/add_log":
			logs.add(new String[] { p.get("uid"), p.get("tag") });
			return "{\"code\":0}";
		case "userlog/list": { // test only
			StringBuilder sb = new StringBuilder("{\"code\":0,\"data\":[");
			for (int i = 0; i < logs.size(); i++)
				sb.append(i > 0 ? "," : "").append("{\"uid\":").append(str(logs.get(i)[0])).append(",\"tag\":")
						.append(str(logs.get(i)[1])).append("}");
			return sb.append("]}").toString();
		}
		case "version/index":
			return "{\"code\":0,\"data\":{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
					+ "\",\"url\":\"http://127.0.0.1:" + port() + "/rank-server/gogogo.apk\"}}";
		case "version/set": // test only
			versionCode = Integer.parseInt(p.get("code"));
			return "{\"code\":0}";
		case "test/reset": // test only
			scores.clear();
			logs.clear();
			versionCode = 1;
			return "{\"code\":0}";
		default:
			return "{\"code\":1}";
		}
	}

	private static String[] find(String uid) {
		for (String[] e : scores)
			if (e[0].equals(uid))
				return e;
		return null;
	}

	private static int score(String[] e) {
		return Integer.parseInt(e[2]);
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** JSON string with non-ASCII as \\u escapes, so the reply reads the same in any charset. */
	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : String.valueOf(s).toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20 || ch > 0x7e)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
