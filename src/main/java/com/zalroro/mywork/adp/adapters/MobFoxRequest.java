/*
 * Runs one MobFox banner request. It reads publisherId from the ration key JSON and builds the URL
 * from device data, test mode and an optional location. It then fetches the URL and stores the
 * parsed response on adapter.response. Only a "textAd" response with non-empty HTML is posted to
 * the config handler as a MobFoxHtmlLoader; "noAd", other types, a null parse result and a missing
 * handler all call notifyAdResult(false, null).
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import org.json.JSONObject;

final class MobFoxRequest implements Runnable {

	private MobFoxBannerApiAdapter adapter;

	MobFoxRequest(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		String publisherId = null;
		try {
			String key = adapter.getRation().key;
			JSONObject json = new JSONObject(key);
			publisherId = json.getString("publisherId");
			// The value is not used, but getString throws when requestURL is absent, so a key
			// without it fails in the catch below.
			json.getString("requestURL");
		} catch (Exception e) {
			L.e("admediator SDK", "mobFox api get key err:" + e);
			adapter.notifyAdResult(false, null);
			return;
		}
		if (TextUtils.isEmpty(publisherId)) {
			adapter.notifyAdResult(false, null);
			L.e("admediator SDK", "mobFox api key is null");
		} else {
			String useragent = adapter.userAgent;
			String ipaddress = GetUserInfo.getIpAddress();
			String testmode;
			// The ration's testmodel flag selects "test" instead of "live".
			if (adapter.getRation().testmodel) {
				testmode = "test";
			} else {
				testmode = "live";
			}
			String udid = GetUserInfo.getImei(adapter.activity);
			String logitudeAndLatitude = "";
			if (null != adapter.configCenter
					&& !TextUtils.isEmpty(adapter.configCenter
							.getLatitudeAndlongitude())) {
				// The config value is read as "latitude,longitude"; for example "31.2,121.5"
				// yields "&longitude=121.5&latitude=31.2". With fewer than two parts the location
				// is left out.
				String[] ss = adapter.configCenter.getLatitudeAndlongitude()
						.split(",");
				if (ss.length > 1) {
					logitudeAndLatitude = "&longitude=" + ss[1] + "&latitude="
							+ ss[0];
				}
			}
			String mraid = "0";
			String version = "2.0";
			String adspaceWidth = "320";
			String adspaceHeight = "50";
			// The location fills a single slot, so it carries its own parameter names and leading
			// ampersands, and is empty when absent.
			String url = String.format(adapter.requestUrlFormat, publisherId,
					useragent, ipaddress, testmode, mraid, udid, version,
					logitudeAndLatitude, adspaceWidth, adspaceHeight);
			L.i("admediator SDK", "mobfox api reurl:" + url);
			String s = new MyworkNetWorkHelper(MobFoxBannerApiAdapter.TIMEOUT_TIME)
					.getContentByGetType(url);
			L.i("admediator SDK", "mobfox api xmlStr:" + s);
			// The parsed response stays on the adapter, where MobFoxWebViewClient later reads the
			// click URL and click type.
			adapter.response = MobFoxBannerApiAdapter.parseResponse(s);
			if (null == adapter.response) {
				L.e("admediator SDK", "mobfox is null");
				adapter.notifyAdResult(false, null);
			} else {
				if (adapter.response.getType().equals("noAd")) {
					L.e("admediator SDK", "mobfox noAd");
					adapter.notifyAdResult(false, null);
				} else {
					if (adapter.response.getType().equals("textAd")) {
						if (TextUtils.isEmpty(adapter.response
								.getHtmlString())) {
							L.e("admediator SDK",
									"mobfox HtmlString is null");
							adapter.notifyAdResult(false, null);
						} else {
							Handler handler = adapter.configInterface.getHandler();
							if (handler == null) {
								adapter.notifyAdResult(false, null);
								L.e("admediator SDK",
										"mobfox api handler is null");
							} else {
								handler.post(new MobFoxHtmlLoader(adapter,
										adapter.response.getHtmlString()));
							}
						}
					} else {
						L.e("admediator SDK",
								"mobfox nonsupport adtype:"
										+ adapter.response.getType());
						adapter.notifyAdResult(false, null);
					}
				}
			}
		}
	}
}
