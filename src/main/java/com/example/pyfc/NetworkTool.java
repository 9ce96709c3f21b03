/*
 * Fetches the body of a URL as UTF-8 text, with 5-second connect and read timeouts.
 */
package com.example.pyfc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：读取网址的文本内容
 */
public class NetworkTool {

	// 读取页面内容，失败时抛出异常
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line breaks, so each line is joined back with "\n"; a non-empty body
			// always ends with a newline, and "\r\n" comes out as "\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} finally {
			// Disconnects even when reading throws, and the exception still reaches the caller.
			conn.disconnect();
		}
	}
}
