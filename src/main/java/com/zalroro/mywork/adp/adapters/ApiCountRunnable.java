/*
 * Sends one signed HTTP GET that reports an event for an app and session, and is meant to run off
 * the main thread. run() builds a client that uses APIAdapter.TIMEOUT_TIME for both the connect
 * and read timeouts, fills APIAdapter.EVENT_URL, signs the query string and attaches the auth and
 * signature headers. A 200 status is only logged, and other statuses and I/O errors only print a
 * trace, so no caller is told the outcome.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;

import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class ApiCountRunnable implements Runnable{

	private String eventType;
	private String appId;
	private String sessionId;

	public ApiCountRunnable(String eventType,String appId,String sessionId){
		this.eventType = eventType;
		this.appId = appId;
		this.sessionId = sessionId;
	}
	
	@Override
	public void run() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(
				httpParams, APIAdapter.TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(
				httpParams, APIAdapter.TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		// The EVENT_URL placeholders are filled in this order: event type, app id, session id.
		String apiUrl = String.format(APIAdapter.EVENT_URL,
				eventType, appId, sessionId);
		if (!TextUtils.isEmpty(apiUrl)) {
			L.i("adidasmege SDK", apiUrl);
			// cap[1] is the text after the first '?', so EVENT_URL must contain a '?' or the next
			// read throws.
			String[] cap = apiUrl.split("[?]");
			// The signature is built from cap[1], which was split off before this replacement, so
			// it covers the query with its spaces unencoded.
			apiUrl = apiUrl.replace(" ", "%20");
			// 签名 = 查询串 + 签名密钥
			String authStr = cap[1]
					+ "YOUR_SIGNATURE_KEY";
			String signature = MyworkUtilTool
					.convertToHex(authStr);

			HttpGet httpGet = new HttpGet(apiUrl);
			httpGet.setHeader("MOGO_API_AUTHKEY",
					"YOUR_API_AUTHKEY");
			httpGet.setHeader(
					"MOGO_API_SIGNATURE",
					signature);
			try {
				HttpResponse httpResponse = httpClient
						.execute(httpGet);

				// 请求返回状态值
				int status = httpResponse
						.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					L.i("adidasmege SDK", "API count success");
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Because this runs in finally, the connections are released on success and on
				// every exception.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
