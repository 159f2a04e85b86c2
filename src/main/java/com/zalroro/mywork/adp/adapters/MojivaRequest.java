/*
 * Runs one Mojiva banner request. It collects the IP and user agent, the IMEI passed through
 * MD5.MD5Encode, the MAC without colons, and the Android ID both through SHA1.SHA and raw, and
 * formats them into adUrlFormat. Optional test, location, country and city parameters are then
 * appended. The fetched HTML is posted to the config handler as a MojivaHtmlLoader. An empty body,
 * the exact "<!-- invalid params -->" reply, a missing handler or any exception calls
 * finishRequest(false, null).
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.encryption.SHA1;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

import java.net.URLEncoder;

final class MojivaRequest implements Runnable {

	private MojivaAdapter adapter;

	MojivaRequest(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		try {
			String key = adapter.getRation().key;
			String ipaddress = GetUserInfo.getIpAddress();
			String useragent = adapter.userAgent;
			String imei = MD5.MD5Encode(GetUserInfo.getImei(adapter.activity));
			String macaddress = GetUserInfo.getIDByMAC(adapter.activity);
			// For example, "00:11:22:33:44:55" becomes "001122334455".
			macaddress = macaddress.replace(":", "");
			String androidid = SHA1.SHA(GetUserInfo
					.getAndroidId(adapter.activity));
			String newandroidid = GetUserInfo.getAndroidId(adapter.activity);
			String apiversion = "1";
			String type = "3";
			String adsType = "3";
			String sizeX = "320";
			String sizeY = "50";
			String sizeRequired = "1";
			String timeout = "15000";
			// The format is positional, so the argument order must match the slots in adUrlFormat.
			String url = String.format(adapter.adUrlFormat, key, ipaddress,
					useragent, imei, macaddress, androidid, newandroidid,
					apiversion, type, adsType, sizeX, sizeY, sizeRequired,
					timeout);

			// Optional parameters are added after formatting, each with its own leading ampersand.
			StringBuffer buf = new StringBuffer();
			if (adapter.getRation().testmodel) {
				buf.append("&test=1");
			}
			if (null != adapter.configCenter) {
				String latitudeAndlongitude = adapter.configCenter
						.getLatitudeAndlongitude();
				if (!TextUtils.isEmpty(latitudeAndlongitude)) {
					String[] s = latitudeAndlongitude.split(",");
					if (s.length > 1) {
						// The config value is read as "latitude,longitude": the first part is sent
						// as lat and the second as long.
						buf.append("&lat=" + s[0] + "&long=" + s[1]);
					}
				}
				if (!TextUtils.isEmpty(adapter.configCenter
						.getCountryCode())) {
					buf.append("&country=" + adapter.configCenter.getCountryCode());
				}
				String city_name = adapter.configCenter.getCityName();
				if (!TextUtils.isEmpty(city_name)) {
					// Only the city name is URL-encoded here; the other appended values go in as
					// they are.
					buf.append("&city=" + URLEncoder.encode(city_name, "utf-8"));
				}
			}
			url += buf.toString();
			L.i("admediator SDK", "mojiva api reurl:" + url);
			String s = new MyworkNetWorkHelper(MojivaAdapter.TIMEOUT_TIME)
					.getContentByGetType(url);
			L.i("admediator SDK", "mojiva api htmlStr:" + s);
			if (TextUtils.isEmpty(s)) {
				adapter.finishRequest(false, null);
				L.e("admediator SDK", "mojiva api htmlStr is null");
			} else {
				// This exact string is treated as an error reply; any other non-empty body is
				// shown as the ad.
				if (s.equals("<!-- invalid params -->")) {
					adapter.finishRequest(false, null);
					L.e("admediator SDK", "mojiva api invalid params");
				} else {
					Handler handler = adapter.configInterface.getHandler();
					if (handler == null) {
						adapter.finishRequest(false, null);
						L.e("admediator SDK", "mojiva api handler is null");
					} else {
						handler.post(new MojivaHtmlLoader(adapter, s));
					}
				}
			}
		} catch (Exception e) {
			// Any exception from gathering data, formatting or fetching ends the request as a
			// failure.
			e.printStackTrace();
			adapter.finishRequest(false, null);
		}
	}
}
