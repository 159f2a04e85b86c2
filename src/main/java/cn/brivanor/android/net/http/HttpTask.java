/*
 * execute starts a thread named brivanor-http that runs get. get opens the connection, buffers the
 * whole body in memory, and posts either the decoded text or a ResultInfo to a main-looper
 * handler, so neither callback method runs on the worker thread. Each execute call is a separate
 * request that reports to the same callback.
 */
package cn.brivanor.android.net.http;

import android.os.Handler;
import android.os.Looper;

import cn.brivanor.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET on its own thread; the body (UTF-8) or the failure reaches the callback on the main thread.
 */
public class HttpTask {

	public interface ResultCallback {
		void onFailure(ResultInfo resultInfo);

		void onSuccess(String result);
	}

	/** Why a request failed: the HTTP status, or -1 when no answer came, and a message. */
	public static class ResultInfo {
		public final int code;
		public final String message;

		ResultInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	private static final Logger LOG = new Logger(HttpTask.class.getSimpleName());
	/**
	 * Applies to connecting and to each read, so a stalled server ends as an IOException reported
	 * with code -1.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;

	private final String url;
	private final ResultCallback callback;
	/**
	 * Bound to the main looper at construction, so the task may be created on any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpTask(String url, ResultCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				get();
			}
		}, "brivanor-http").start();
	}

	private void get() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any status other than 200, including other 2xx codes, fails with that code and no
			// body is read; the finally block still disconnects.
			final int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				fail(new ResultInfo(code, "HTTP " + code));
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8 * 1024];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
			}
			final String result = body.toString("UTF-8");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		} catch (IOException e) {
			// Covers bad URLs and connect and read errors alike, and all of them are reported with
			// the exception text.
			LOG.e("GET " + url + ": " + e);
			fail(new ResultInfo(-1, e.toString()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(final ResultInfo info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(info);
			}
		});
	}
}
