package com.jalnorio.wtyvideoplayerkit.quantity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The learning space's address and the addresses the kit requests there. */
public class RequestUrl {
	public static String WEBTRN_TEST_LOCAL_URL = "";
	/** A section's resource (address and type), for downloads. */
	public static String RESOURCE_INFO_URL;

	public static void updataUrl() {
		String base = WEBTRN_TEST_LOCAL_URL.endsWith("/") ? WEBTRN_TEST_LOCAL_URL : WEBTRN_TEST_LOCAL_URL + "/";
		RESOURCE_INFO_URL = base + "learnspace/resource/info";
	}

	/** Form-POSTs to the address and gives the answer's text; call it off the main thread. */
	public static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(bytes);
		} finally {
			conn.disconnect();
		}
		return bytes.toString("UTF-8");
	}
}
