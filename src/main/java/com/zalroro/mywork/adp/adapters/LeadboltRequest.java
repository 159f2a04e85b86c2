/*
 * Builds and sends one Leadbolt ad request, then hands the returned HTML to the adapter. The
 * ration key is parsed as JSON for section_id and secret_key. Device and network details are
 * gathered and substituted into the adapter's requestUrlFormat, and the response is fetched on the
 * calling thread. The HTML is then posted through the config handler as a LeadboltHtmlLoader, so
 * createWebView runs on that handler's thread. Every failure path ends in notifyAdResult(false,
 * null).
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import org.json.JSONObject;

final class LeadboltRequest implements Runnable {

	private LeadboltAdapter adapter;

	LeadboltRequest(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		String section_id = null;
		String secret_key = null;
		try {
			// A key that is not valid JSON, or lacks either field, throws here; the catch reports
			// failure and returns before any device data is read.
			String key_api = adapter.getRation().key;
			JSONObject json = new JSONObject(key_api);
			section_id = json.getString("section_id");
			secret_key = json.getString("secret_key");
		} catch (Exception e) {
			L.e("admediator SDK", "Leadbolt api get key err:" + e);
			adapter.notifyAdResult(false, null);
			return;
		}
		if (!TextUtils.isEmpty(section_id)
				&& !TextUtils.isEmpty(secret_key)) {
			String ipaddress = GetUserInfo.getIpAddress();
			String useragent = adapter.userAgent;
			String screenWidth = "";
			String screenHeight = "";
			int[] ss = MyworkScreenCalc.getWidthAndHeight(adapter.activity);
			// If the screen array has fewer than two entries, both sizes are sent as empty
			// strings.
			if (ss.length > 1) {
				screenWidth = ss[0] + "";
				screenHeight = ss[1] + "";
			}
			String macAddress = GetUserInfo.getIDByMAC(adapter.activity);
			String deviceOS = Build.VERSION.RELEASE;
			String imei = GetUserInfo.getImei(adapter.activity);
			String connectionType = GetUserInfo.getNetworkType(adapter.activity);
			// Only the value "2" is sent as Wifi; any other returned value is sent as Carrier.
			if (connectionType.equals("2")) {
				connectionType = "Wifi";
			} else {
				connectionType = "Carrier";
			}
			String manufacturer = Build.MANUFACTURER;
			// Manufacturer and model are encoded here because String.format inserts them into the
			// URL exactly as given.
			manufacturer = LeadboltAdapter.urlEncode(manufacturer);
			String deviceType = Build.MODEL;
			deviceType = LeadboltAdapter.urlEncode(deviceType);
			String format = "xhtml";
			String adsize = "320";
			String adsize1 = "50";
			String reqType = "2";
			String adType = "Text,Image";
			// The arguments are positional, so their order must match the slots in
			// requestUrlFormat; inserting or moving one shifts every later field.
			String url = String.format(adapter.requestUrlFormat,
					section_id, secret_key, ipaddress, useragent, adsize, adsize1,
					format, screenWidth, screenHeight, adType, reqType, macAddress,
					deviceOS, deviceType, connectionType, manufacturer,
					deviceType, imei);
			// the secret key is masked in the log output
			L.i("admediator SDK", "Leadbolt api reurl:" + url.replace(secret_key, "***"));
			String html = new MyworkNetWorkHelper(LeadboltAdapter.TIMEOUT_TIME)
					.getContentByGetType(url);
			L.i("admediator SDK", "Leadbolt api htmlStr:" + html);
			// A null or empty body counts as no ad.
			if (TextUtils.isEmpty(html)) {
				adapter.notifyAdResult(false, null);
				L.e("admediator SDK", "Leadbolt api htmlStr is null");
			} else {
				// Without a handler there is no thread to build the WebView on, so the request
				// fails here.
				Handler handler = adapter.configInterface.getHandler();
				if(null == handler) {
					adapter.notifyAdResult(false, null);
					L.e("admediator SDK", "Leadbolt api handler is null");
				} else {
					handler.post(new LeadboltHtmlLoader(adapter, html));
				}
			}
		} else {
			adapter.notifyAdResult(false, null);
			L.e("admediator SDK", "Leadbolt api key is null");
		}
	}
}
