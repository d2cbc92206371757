// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils.HttpUtils), which no registry serves: sends a request
// through HttpURLConnection on a background thread (POST bodies as UTF-8 form data), reads the answer as UTF-8,
// and calls back on the main looper: onSuccess on a 2xx answer, onFailure on a network error or another status.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT);
						conn.setReadTimeout(TIMEOUT);
						conn.setRequestMethod(method.name());
						if (params != null) {
							byte[] body = params.toFormBody().getBytes("UTF-8");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
						}
						int code = conn.getResponseCode();
						if (code < 200 || code > 299) {
							fail(callBack, new HttpException("HTTP " + code, null));
							return;
						}
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) != -1;) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						final String result = bytes.toString("UTF-8");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(result));
							}
						});
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					fail(callBack, new HttpException(e.getMessage() != null ? e.getMessage() : e.toString(), e));
				}
			}
		}).start();
	}

	private void fail(final RequestCallBack<String> callBack, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
