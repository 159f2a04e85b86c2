/*
 * Requests an interstitial ad on a background thread. run gets the request parameters from the
 * adapter, posts them as form fields to the ad endpoint, and parseAdJson copies the returned HTML
 * and its size onto the adapter. A successful parse posts RenrenAdDisplayTask to the config
 * Handler, which creates the WebView. A null parameter string, a null response, an empty result,
 * JSON errors and a missing Handler each report a false request result instead.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RenrenAdRequestTask implements Runnable {

	private String adSpaceId;
	private String adFormat;
	private RenrenInterstitialApiAdapter adapter;

	public RenrenAdRequestTask(RenrenInterstitialApiAdapter adapter,
			String adSpaceId, String adFormat) {
		this.adapter = adapter;
		this.adSpaceId = adSpaceId;
		this.adFormat = adFormat;
	}

	/**
	 * Returns true only when the JSON has result equal to 1; in that case data, view_width and
	 * view_height are stored on the adapter. Any other result value, or JSON that fails to parse,
	 * reports failure here before returning false. A null string is only logged.
	 */
	private boolean parseAdJson(String json) {
		boolean ret = false;
		if (json == null) {
			L.e("adidasmege SDK", "renren API parseAdJson json is null");
			ret = false;
		} else {
			try {
				JSONObject jsonData = new JSONObject(json);

				// getInt and getString throw JSONException when a key is missing, so a response
				// without view_width also ends in the catch below with a false result.
				if (jsonData.getInt("result") == 1) {
					adapter.htmlContent = jsonData.getString("data");
					adapter.adWidth = jsonData.getInt("view_width");
					adapter.adHeight = jsonData.getInt("view_height");

					ret = true;
				} else {
					L.i("adidasmege SDK", "renren API ad is 0");
					adapter.sendInterstitialRequestResult(false);
					ret = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.sendInterstitialRequestResult(false);
				ret = false;
			}
			return ret;
		}
		return ret;
	}

	public final void run() {
		L.i("adidasmege SDK", "renren API request Ad");
		String data = adapter.getRequestParams(adSpaceId, adFormat);
		L.d("adidasmege SDK", (new StringBuilder()).append("data:")
				.append(data).toString());
		// A null parameter string stops the request before any network call.
		if (data == null) {
			L.e("adidasmege SDK", "renren API params data is null");
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		// The payload goes out as two form fields: the adapter's parameter string under "data" and
		// a fixed "sid" value.
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("data", data));
		nvps.add(new BasicNameValuePair("sid", "100001"));
		String content = adapter.postRequest(
				"http://mob.jebe.renren.com/prime/getFull", nvps);
		L.d("adidasmege SDK", (new StringBuilder()).append("content:")
				.append(content).toString());
		if (content == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		boolean jsonParse = parseAdJson(content);
		// When parsing fails, parseAdJson has already reported the failure, so run just falls
		// through.
		if (jsonParse) {
			Handler handler = adapter.configInterface.getHandler();
			// The WebView is built in a task posted to the config Handler instead of on this
			// thread; without a Handler the request is reported as failed.
			if (handler != null) {
				handler.post(new RenrenAdDisplayTask(adapter));
				return;
			}
			adapter.sendInterstitialRequestResult(false);
			return;
		}
	}
}
