/*
 * Sends a string body to a fixed HTTPS endpoint by POST and returns the response text. postRequest
 * makes one attempt and reports the outcome through its return value. The body is returned on
 * success, "" for a non-success status or most failures, and ERROR_CODE for an I/O failure or a
 * missing status line. postWithRetry repeats postRequest only while it gets ERROR_CODE.
 */
package cn.brivanor.android.ads;

import android.content.Context;

import cn.brivanor.android.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 以 POST 方式向服务端提交数据，连接失败时重试
 */
class PostClient {

	private static Logger LOG = new Logger(PostClient.class.getSimpleName());
	private static String API_URL = "https://api.service.example/d";
	/**
	 * Applied separately to connecting and to reading, so one attempt can wait about 10 s on each.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;// 超时时间为10秒
	private static final int MAX_RETRIES = 5;// 次数
	private static final int BUFFER_SIZE = 10 * 1024;
	private Context context;
	/**
	 * This is the only result that makes postWithRetry try again; "" is kept apart so that
	 * non-success statuses are not retried.
	 */
	private static final String ERROR_CODE = "-1";

	public PostClient(Context context) {
		this.context = context;
	}

	private String postRequest(String json) {

		HttpsURLConnection urlCon = null;
		OutputStream out = null;
		try {
			URL url = new URL(API_URL);
			urlCon = (HttpsURLConnection) url.openConnection();
			urlCon.setDoOutput(true);
			urlCon.setUseCaches(false);
			urlCon.setDoInput(true);
			// The length comes from getBytes() in the default charset, the same encoding the write
			// below uses, so the header matches the bytes sent.
			urlCon.setRequestProperty("Content-length",
					String.valueOf(json.getBytes().length));
			urlCon.setRequestMethod("POST");
			urlCon.setRequestProperty("connection", "close");
			urlCon.setConnectTimeout(TIMEOUT_MS);
			urlCon.setReadTimeout(TIMEOUT_MS);
			out = urlCon.getOutputStream();
			if (null == out) {
				LOG.e(" urlCon.getOutputStream() return null");
				return "";
			}
			out.write(json.getBytes());
			out.flush();
			out.close();
			// The body stream is closed before the status is read. A status of -1 means no valid
			// HTTP response, which is treated as retryable.
			int response = urlCon.getResponseCode();
			if (response == -1) {
				return ERROR_CODE;
			}

			// 3xx statuses up to 304 count as success and their body is read. For example, 404 or
			// 500 returns "" with no retry.
			if (response >= 200 && response <= 304) {
				LOG.logWithTag("inf", Thread.currentThread().getName() + " " + response);
				BufferedInputStream bufferin = new BufferedInputStream(
						urlCon.getInputStream(), BUFFER_SIZE);

				byte readb[] = new byte[BUFFER_SIZE];

				ByteArrayOutputStream body = new ByteArrayOutputStream(
						BUFFER_SIZE);
				while (true) {

					int read = bufferin.read(readb);
					if (read == -1) {
						break;
					}

					body.write(readb, 0, read);
				}

				byte[] rebuf = body.toByteArray();

				return new String(rebuf, "UTF-8");
			} else {
				return "";
			}

		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException but is caught first, so it ends with "" and
			// is not retried.
			LOG.logThrowable(e);
			LOG.e(context, "Https Get MalformedURLException");
		} catch (IOException e) {
			// Timeouts and other I/O failures return ERROR_CODE so the caller tries again.
			return ERROR_CODE;
		} catch (Throwable e) {
			LOG.logThrowable(e);
		} finally {
			// Also runs on the early returns; exceptions from close are swallowed so they cannot
			// replace the value being returned.
			if (null != urlCon) {
				urlCon.disconnect();
			}
			if (null != out) {
				try {
					out.close();
				} catch (Throwable e) {
				}
			}
		}
		return "";
	}

	/**
	 * Makes up to MAX_RETRIES attempts and stops at the first result that is not "-1". The loop
	 * always runs at least once, so the result is never null; if all five attempts fail, the
	 * caller gets "-1".
	 */
	protected String postWithRetry(String sendStr) {
		String result = null;
		for (int i = 0; i < MAX_RETRIES; i++) {
			result = postRequest(sendStr);
			if (!ERROR_CODE.equals(result)) {
				break;
			}
		}
		return result;
	}

}
