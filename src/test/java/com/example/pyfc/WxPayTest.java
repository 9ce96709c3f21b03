/*
 * Checks Main's WeChat Pay helpers as plain static methods: building and signing the order XML,
 * joining a map into a query string, reading a reply XML into a map, and posting a body over HTTP.
 * The signature test recomputes the sign itself, so it pins the signing rule rather than a fixed
 * string.
 */
package com.example.pyfc;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {

	@Test
	public void orderXmlIsSignedWithSortedFieldsAndKey() throws Exception {
		String xml = Main.WXParamGenerate("新房定金", "NO20261215", "100", "sid", "abc123", "127.0.0.1");
		Map<String, String> fields = Main.doXMLParse(xml);
		assertEquals(10, fields.size());
		assertEquals("新房定金", fields.get("body"));
		// Recomputes the sign: the fields are sorted by name with sign removed and joined as
		// name=value&, then the key is appended. The sign is the MD5 of the UTF-8 bytes as 32
		// upper-case hex digits, with %032X keeping leading zeros.
		TreeMap<String, String> sorted = new TreeMap<String, String>(fields);
		String sign = sorted.remove("sign");
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> field : sorted.entrySet()) {
			plain.append(field.getKey()).append('=').append(field.getValue()).append('&');
		}
		plain.append("key=YOUR_WX_API_KEY");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
	}

	@Test
	public void urlMapSkipsBlankKeysAndEncodesWhenAsked() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("b", "x y&z");
		params.put(" \t", "blank");
		params.put("A", "1");
		// The input order b, blank, A comes out as A then b, because upper-case letters sort
		// first, and the whitespace-only key is dropped. With both flags true, keys are
		// lower-cased and values form-encoded, so x y&z becomes x+y%26z.
		assertEquals("A=1&b=x y&z", Main.formatUrlMap(params, false, false));
		assertEquals("a=1&b=x+y%26z", Main.formatUrlMap(params, true, true));
	}

	@Test
	public void replyXmlGivesFieldsAndNestedText() throws Exception {
		Map<String, String> reply = Main.doXMLParse("<?xml version=\"1.0\" encoding=\"GBK\"?><xml><return_code> SUCCESS </return_code>"
				+ "<data><prepay_id>wx1</prepay_id></data></xml>");
		// The text is trimmed, and an element with children gives its inner XML as a string.
		assertEquals("SUCCESS", reply.get("return_code"));
		assertEquals("<prepay_id>wx1</prepay_id>", reply.get("data"));
	}

	@Test
	public void httpsRequestPostsBodyAndReturnsReplyOrNull() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				body.write(b);
			}
			byte[] reply = (exchange.getRequestMethod() + ":" + body.toString("UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/pay/unifiedorder";
		// The handler echoes the method and the body, so this shows the body is sent by POST as
		// UTF-8.
		assertEquals("POST:<xml>订单</xml>", Main.httpsRequest(url, "POST", "<xml>订单</xml>"));
		server.stop(0);
		// With the server stopped the request fails, and httpsRequest returns null instead of
		// throwing.
		assertNull(Main.httpsRequest(url, "POST", "<xml/>"));
	}
}
