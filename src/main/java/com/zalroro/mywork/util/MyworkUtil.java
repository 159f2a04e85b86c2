package com.zalroro.mywork.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide SDK flags shared by the banner, interstitial and splash parts.
 */
public class MyworkUtil {

	/**
	 * "0" when UpdateService and CountService are both declared in the manifest, else "1".
	 */
	public static String cpaServiceFlag = "1";

	/**
	 * Set by the Rom config source: true when a splash config was found in SharedPreferences.
	 */
	public static boolean hasRomConfig = false;

	/**
	 * A splash config fetched from the service may still replace the current one; RomResetTask
	 * turns this off 1 s after a Rom config was used.
	 */
	public static boolean splashRefreshAllowed = true;

	/**
	 * Set by MyworkSplash for the splash variant that keeps its images on the SD card.
	 */
	public static boolean isAdwoSplashSD = false;

	/**
	 * The S2S API version the interstitial request names (P35).
	 */
	public static String apiVersion = "328";

	/**
	 * Whether the ad page may hear of orientation changes (event 24): the activity is not locked
	 * to one orientation.
	 */
	public static boolean isOrientationSupported(Activity activity) {
		try {
			int o = activity.getRequestedOrientation();
			return o != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The map's keys ("nid|type" entries) joined by ",".
	 */
	public static String mapToString(HashMap map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			Iterator iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(iterator.next());
			}
		}
		return sb.toString();
	}

	/**
	 * The handshake that hands an ad page's count script what it needs to send the counts
	 * itself: a "javascript:" call of the page's adidasmegeHandshake(data), data being a JSON
	 * object with the events the SDK reports (ev), the ad type of the counts (adtype), the count
	 * templates (req, imp, clk: {0}..{5} = 328, appid, adtype, country, nids, url type; {6} mac,
	 * {7} imei, {8} android id, {9} extra) and the S2S click template (s2sclk), and the values to
	 * fill them with (nids, type, nid, aid, cn, mac, imei, androidid), the ad's own impression
	 * and click lists (imps, clks), its size (w, h) and the click flag (cf).
	 */
	public static String buildHandshakeScript(Context context, String events, int adType, String reqUrl,
			String impUrl, String clkUrl, String s2sClkUrl, String nids, String type, String nid, String appid,
			String country, JSONArray imps, JSONArray clks, String w, String h, String clickFlag) {
		JSONObject data = new JSONObject();
		try {
			data.put("ev", events);
			data.put("adtype", adType);
			data.put("ver", "328");
			data.put("req", reqUrl);
			data.put("imp", impUrl);
			data.put("clk", clkUrl);
			data.put("s2sclk", s2sClkUrl);
			data.put("nids", nids);
			data.put("type", type);
			data.put("nid", nid);
			data.put("aid", appid);
			data.put("cn", country);
			data.put("mac", GetUserInfo.getIDByMAC(context));
			data.put("imei", GetUserInfo.getImei(context));
			data.put("androidid", GetUserInfo.getAndroidId(context));
			data.put("imps", imps);
			data.put("clks", clks);
			data.put("w", w);
			data.put("h", h);
			data.put("cf", clickFlag);
		} catch (Exception e) {
			L.e("adidasmege SDK", "buildHandshakeScript e:" + e.getMessage());
		}
		return "javascript:adidasmegeHandshake(" + data.toString() + ")";
	}
}
