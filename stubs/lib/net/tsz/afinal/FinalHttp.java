/*
 * Stand-in for the afinal library's FinalHttp: posts form fields over HTTP on a worker thread and
 * answers the AjaxCallBack on the main thread with the response text, or with the failure. One
 * client sends its requests in the order they were made.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Only post is offered; afinal's FinalHttp also has get, put, delete, download and synchronous
 * calls.
 */
public class FinalHttp {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "UTF-8";
	private int retryCount = 0;
	private int timeout = 10 * 1000;
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "FinalHttp");
				t.setDaemon(true);
				return t;
			});

	{
		executor.allowCoreThreadTimeOut(true);
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configCharset(String charSet) {
		charset = charSet;
	}

	public void configRequestExecutionRetryCount(int count) {
		retryCount = count;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configUserAgent(String userAgent) {
		headers.put("User-Agent", userAgent);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void post(final String url, AjaxParams params, final AjaxCallBack callBack) {
		final String body;
		try {
			body = params == null ? "" : params.toFormBody(charset);
		} catch (IOException e) {
			deliverFailure(callBack, e, 0);
			return;
		}
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		executor.execute(() -> {
			IOException last = null;
			for (int attempt = 0; attempt <= retryCount; attempt++) {
				try {
					final String text = send(url, body, sent);
					MAIN.post(() -> callBack.onSuccess(text));
					return;
				} catch (HttpStatusException e) {
					deliverFailure(callBack, e, e.status);
					return;
				} catch (IOException e) {
					last = e;
				}
			}
			deliverFailure(callBack, last, 0);
		});
	}

	private String send(String url, String body, Map<String, String> sent) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> h : sent.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(charset));
			out.close();
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpStatusException(status, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString(charset);
		} finally {
			conn.disconnect();
		}
	}

	private static void deliverFailure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo) {
		MAIN.post(() -> callBack.onFailure(t, errorNo, t == null ? null : t.getMessage()));
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super(status + " " + message);
			this.status = status;
		}
	}
}
