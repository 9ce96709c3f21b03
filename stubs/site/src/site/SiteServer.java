/*
 * 替身（stand-in）：代替应用访问的网站（app.realty.example、m.realty.example、m.portal.example）。
 * 用JDK的com.sun.net.httpserver按路径回答，不管主机名；应用通过JVM代理设置
 * （http.proxyHost=127.0.0.1，http.proxyPort=端口）连到这里。
 *   users/inc/login_u.asp  用户名密码在users.txt中时回答true，否则false，并发会话Cookie
 *   dingwei.asp、dingwei_session.asp  每次定位上报记为日志文件中的一行
 *   其他路径  www文件夹下的文件，没有时404
 * 运行：java stubs/site/src/site/SiteServer.java [端口 8080] [文件夹 stubs/site] [日志 dingwei.log]
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SiteServer {
	private final HttpServer server;
	private final File dir;// 含users.txt和www文件夹
	private final File log;// 定位上报日志
	private final SecureRandom random = new SecureRandom();

	public SiteServer(int port, File dir, File log) throws IOException {
		this.dir = dir;
		this.log = log;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// 经代理来的请求行是完整网址，只看路径
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (path.endsWith("/users/inc/login_u.asp")) {
			boolean ok = checkUser(query.get("user_name"), query.get("user_pass"));
			exchange.getResponseHeaders().add("Set-Cookie", "ASPSESSIONID=" + Long.toHexString(random.nextLong()) + "; path=/");
			send(exchange, 200, String.valueOf(ok).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/dingwei.asp")) {
			record("dingwei.asp user_name=" + query.get("user_name") + " map_x=" + query.get("map_x") + " map_y=" + query.get("map_y"));
			send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/dingwei_session.asp")) {
			record("dingwei_session.asp user_temp_id=" + query.get("user_temp_id") + " map_x=" + query.get("map_x") + " map_y=" + query.get("map_y"));
			send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		} else {
			File www = new File(dir, "www").getCanonicalFile();
			File file = new File(www, path).getCanonicalFile();
			if (file.isFile() && file.getPath().startsWith(www.getPath() + File.separator)) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	// users.txt每行一个用户：用户名 密码
	private boolean checkUser(String name, String pass) throws IOException {
		File users = new File(dir, "users.txt");
		if (name == null || pass == null || !users.isFile()) {
			return false;
		}
		for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
			String[] pair = line.trim().split("\\s+");
			if (pair.length == 2 && pair[0].equals(name) && pair[1].equals(pass)) {
				return true;
			}
		}
		return false;
	}

	private synchronized void record(String line) throws IOException {
		FileWriter writer = new FileWriter(log, true);
		writer.write(line + "\n");
		writer.close();
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String param : rawQuery.split("&")) {
				int eq = param.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(param.substring(0, eq), "UTF-8"), URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/site");
		File log = new File(args.length > 2 ? args[2] : "dingwei.log");
		SiteServer server = new SiteServer(port, dir, log);
		System.out.println("SiteServer on 127.0.0.1:" + server.port() + ", reports in " + log.getAbsolutePath());
	}
}
