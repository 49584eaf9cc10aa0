/*
 * A small HTTP client over HttpURLConnection. get puts the form-encoded params in the query
 * string, post sends them as a form body, and both go through request, which returns the UTF-8
 * body of a 200 response. host is prefixed to the path as it stands, so it must be set before any
 * call. Other statuses, timeouts and network failures all surface as IOException.
 */
package com.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问学校服务器，host以"/"结尾，返回响应正文
 */
public class HttpUtils {

	private String host;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String get(String path, Map<String, String> params) throws IOException {
		String query = encode(params);
		// Empty or null params add no '?'; for example, path a with {uid=7} gives host + a?uid=7.
		return request(host + path + (query.length() > 0 ? "?" + query : ""), null);
	}

	public String post(String path, Map<String, String> params) throws IOException {
		return request(host + path, encode(params));
	}

	private String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 20 s between reads; going over either throws
		// SocketTimeoutException, which is an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (body != null) {
				// setDoOutput switches the default GET to POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success; other success codes such as 201 or 204 are thrown as
			// errors, while redirects the connection follows are judged by their final status.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return new String(readBytes(conn.getInputStream()), "UTF-8");
		} finally {
			// disconnect runs on every path, including the status error thrown above.
			conn.disconnect();
		}
	}

	/**
	 * Reads into a growing buffer until read signals the end, then closes the stream it was given,
	 * so callers must not use that stream again.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * Keys and values are percent-encoded as UTF-8 with spaces as +, joined in the map's iteration
	 * order; for example, {q=a b} gives q=a+b. Values must not be null.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
