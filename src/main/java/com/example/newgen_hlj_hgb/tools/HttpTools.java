/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as text. Each httpPost
 * overload only builds a body in memory, either form-encoded or multipart, and passes it with its
 * Content-Type to request. request POSTs a non-null body and GETs when the body is null. Connect
 * and read timeouts are 10 seconds, the response is decoded with the caller's charset, and the
 * connection is disconnected in every case.
 */
package com.example.newgen_hlj_hgb.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求（HttpURLConnection），Tools 的 http 方法也由这里完成
 */
public class HttpTools {

	/** GET，返回响应内容，失败返回 null */
	public static String executeHttpGet(String url) {
		try {
			// A null body makes request send a GET; any IOException, a timeout included, is turned
			// into null.
			return request(url, null, null, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 表单提交（application/x-www-form-urlencoded）
	 * @param encode 参数值是否按 charset 做 URL 编码
	 */
	public static String httpPost(Map<String, Object> params, String url, boolean encode, String charset)
			throws IOException {
		// Pairs are joined in the map's iteration order; with encode on and UTF-8, {a=1, b="x y"}
		// gives a=1&b=x+y. A null value is sent as the text "null". An empty map still gives a
		// non-null empty body, so the request stays a POST.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = String.valueOf(entry.getValue());
			sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, charset) : value);
		}
		return request(url, "application/x-www-form-urlencoded; charset=" + charset,
				sb.toString().getBytes(charset), charset);
	}

	/**
	 * 带文件的表单提交（multipart/form-data）：File 类型的参数以 fileField 为字段名上传，其余为按 charset 写出的文本字段
	 * （multipart 不做 URL 编码，encode 不起作用）
	 */
	public static String httpPost(Map<String, Object> params, String url, boolean encode, String charset,
			String fileField) throws IOException {
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			body.write(("--" + boundary + "\r\n").getBytes(charset));
			if (entry.getValue() instanceof File) {
				File file = (File) entry.getValue();
				// Every File value goes out under fileField, not under its own map key.
				body.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				InputStream in = new FileInputStream(file);
				copy(in, body);
				in.close();
			} else {
				body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue()).getBytes(charset));
			}
			body.write("\r\n".getBytes(charset));
		}
		// The "--" after the boundary marks the end of the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes(charset));
		return request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), charset);
	}

	/** body 为 null 时 GET，否则以 contentType POST body */
	private static String request(String url, String contentType, byte[] body, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			// For an error status such as 404 this throws IOException, so callers get an exception
			// and never the error body.
			InputStream in = conn.getInputStream();
			copy(in, result);
			in.close();
			return result.toString(charset);
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
