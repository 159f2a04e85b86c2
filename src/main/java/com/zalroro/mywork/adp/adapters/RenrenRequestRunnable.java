/*
 * Posts an ad request off the main thread. On success it passes the returned HTML to
 * RenrenDisplayRunnable on the configuration's handler. The form carries the built params as
 * "data" plus a fixed "sid". Failure goes to finishRequest(false, …) when the params are null, the
 * response is null, result is not 1, the JSON is malformed or there is no handler.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RenrenRequestRunnable implements Runnable {

	private RenrenApiAdapter adapter;
	private String adId;
	private String adSlot;

	public RenrenRequestRunnable(RenrenApiAdapter adapter,
								 String adId, String adSlot) {
		this.adapter = adapter;
		this.adId = adId;
		this.adSlot = adSlot;
	}

	/**
	 * Returns true only when "result" equals 1, and then stores "data" in adapter.htmlContent.
	 * Every other outcome is reported from here, so run() must not report a false return again. A
	 * missing key throws JSONException and is handled the same way. Null content is only logged.
	 */
	private boolean parseAdJson(String content) {
		boolean flag = false;
		if (content == null) {
			L.e("adidasmege SDK", "renren API parseAdJson json is null");
		} else {
			try {
				JSONObject object = new JSONObject(content);
				if (object.getInt("result") == 1) {
					adapter.htmlContent = object.getString("data");
					flag = true;
				} else {
					L.i("adidasmege SDK", "renren API ad is 0");
					adapter.finishRequest(false, adapter.webView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.finishRequest(false, adapter.webView);
			}
		}
		return flag;
	}

	@Override
	public void run() {
		L.i("adidasmege SDK", "renren API request Ad");
		String data = adapter.getRequestParams(adId,
				adSlot);
		L.d("adidasmege SDK", "data:" + data);
		if (data == null) {
			L.e("adidasmege SDK", "renren API params data is null");
			adapter.finishRequest(false, adapter.webView);
		} else {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("data", data));
			postParams.add(new BasicNameValuePair("sid", "YOUR_RENREN_SID"));
			String content = adapter
					.postRequest("http://mob.jebe.renren.com/prime/getBanner",
							postParams);
			L.d("adidasmege SDK", "content:" + content);
			if (content == null) {
				// This failure passes null instead of adapter.webView.
				adapter.finishRequest(false, null);
			} else {
				if (parseAdJson(content)) {
					Handler handler = adapter.configInterface.getHandler();
					if (handler != null) {
						handler.post(new RenrenDisplayRunnable(adapter,
								adapter.htmlContent));
					} else {
						adapter.finishRequest(false, adapter.webView);
					}
				}
			}
		}
	}
}
