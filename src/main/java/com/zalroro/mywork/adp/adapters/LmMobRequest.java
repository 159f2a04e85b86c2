/*
 * Runs one LmMob interstitial request. It needs a live Activity from the config's weak reference.
 * It formats the request URL from device details, the ration key and the adapter's format and
 * size, then fetches it with a DefaultHttpClient that uses TIMEOUT_TIME for both connect and read.
 * A JSON body whose statuscode is 200 is parsed into adapter.adResponse, wrapped in a small HTML
 * page and posted to the config handler as an LmMobInterstitialLoadTask. Every other outcome calls
 * sendInterstitialRequestResult(false).
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class LmMobRequest implements Runnable {

	private Ration ration;

	private LXmXMXoXbInterstitialAPIAdapter adapter;

	public LmMobRequest(LXmXMXoXbInterstitialAPIAdapter adapter,
			Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public final void run() {
		WeakReference<Activity> activityReference = adapter.configInterface
				.getActivityReference();
		// The activity is held weakly and may already be gone; a missing reference or a cleared
		// one reports failure before any work.
		if (null == activityReference) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		Activity activity = activityReference.get();
		if (null == activity) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		String url = null;
		try {
			String userAgent = LXmXMXoXbInterstitialAPIAdapter.buildDeviceUserAgent();
			String uid = GetUserInfo.getLmMobUID(activity);
			String packageName = GetUserInfo.getPackageName(activity);
			url = String
					.format(
							LXmXMXoXbInterstitialAPIAdapter.requestUrlFormat,
							"partner@admediator.example",
							ration.key,
							packageName,
							uid,
							0.00,
							adapter.adFormat,
							userAgent,
							adapter.adHeight,
							adapter.adWidth);
		} catch (Exception e) {
			// There is no return here: url stays null, so the isEmpty check below skips the HTTP
			// call, and this is the only result reported.
			L.e("admediator SDK", "LmMob parse JSON or Stringformat err :" + e);
			adapter.sendInterstitialRequestResult(false);
		}
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				LXmXMXoXbInterstitialAPIAdapter.TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters,
				LXmXMXoXbInterstitialAPIAdapter.TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			if (!TextUtils.isEmpty(url)) {
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);		
				// Both the HTTP status and the statuscode field inside the JSON body must be 200.
				if (response.getStatusLine().getStatusCode() == 200) {
					String body = EntityUtils.toString(response.getEntity());
					JSONObject json = new JSONObject(body);
					int statuscode = json.getInt("statuscode");
					if (statuscode == 200) {
						// parseAdResponse fills adapter.adResponse; if it is left null, the else
						// branch below reports failure.
						adapter.parseAdResponse(body);
						Handler handler = adapter.configInterface.getHandler();
						if (handler != null && null != adapter.adResponse) {					
							// This header is shared by every type: a UTF-8 content type, plus zero
							// padding and margins so the ad fills the view.
							String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
							// Type 3 builds a 320x50 centred text link, type 2 a 320x50 image
							// link, and type 8 an image sized to 100% of the view; any other type
							// posts only the header.
							switch (adapter.adResponse.getType()) {
								case 3:
									// Values are HTML-encoded before they go into attributes and
									// text, so a quote in the click URL cannot end the href
									// attribute early.
									html += String
											.format(
													"<a href='%s'><div style='width:320px;height:50px;'><p style='line-height:50px;text-align:center'>%s</p></div></a>",
													htmlEncode(adapter.adResponse.getClickurl()),
													htmlEncode(adapter.adResponse.getTxt()));
									break;
								case 2:
									html += String
											.format("<a href='%s'><img width='320' height='50' src='%s'></img></a>",
													htmlEncode(adapter.adResponse.getClickurl()),
													htmlEncode(adapter.adResponse.getImgurl()));
									break;
								case 8:
									html += String.format(
											"<a href='%s'><img width='%s' height='%s' src='%s'></img></a>",
											htmlEncode(adapter.adResponse.getClickurl()), "100%",
											"100%", htmlEncode(adapter.adResponse.getImgurl()));
									break;
								default:
									break;
							}
							handler.post(new LmMobInterstitialLoadTask(adapter, html));
						} else {
							adapter.sendInterstitialRequestResult(false);
						}
					} else {
						L.e("admediator SDK", "LmMob request statuscode:" + statuscode);
						adapter.sendInterstitialRequestResult(false);
					}
				} else {
					L.e("admediator SDK", "LmMob request StatusCode:"
							+ response.getStatusLine().getStatusCode());
					adapter.sendInterstitialRequestResult(false);
				}
			}
		} catch (Exception e) {
			adapter.sendInterstitialRequestResult(false);
			L.e("admediator SDK", "LmMob request err:" + e);
		} finally {
			// Runs on every path, including when url was empty, and releases the client's
			// connections.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns null for null instead of passing it to TextUtils.htmlEncode, so String.format prints
	 * it as "null".
	 */
	private static String htmlEncode(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
