package com.zalroro.mywork.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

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
	 * The SDK's version as the S2S ad requests send it (P35).
	 */
	public static String apiVersion = "328";

	/**
	 * true when the activity may turn with the device, so an ad page can hear of orientation changes
	 * (the handshake's event 24).
	 */
	public static boolean isOrientationSupported(Activity activity) {
		try {
			int orientation = activity.getRequestedOrientation();
			return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					&& orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& orientation != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
					&& orientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The keys of a "nid|type" set joined by ",", as the show count sends them.
	 */
	public static String mapToString(HashMap map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Object key : map.keySet()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(key);
			}
		}
		return sb.toString();
	}

	/**
	 * The banner's show count template for the page's count script ({0}..{6} as in urlStat).
	 */
	public static String getHandshakeParam() {
		return MyworkRequestDomain.firstImpDomain + MyworkRequestDomain.getSecondDomain()
				+ MyworkRequestDomain.getThirdDomain() + MyworkRequestDomain.js_urlStat;
	}

	/**
	 * The banner's click count template for the page's count script ({0}..{9} as in urlClick).
	 */
	public static String getHandshakeExtra() {
		return MyworkRequestDomain.firstClkDomain + MyworkRequestDomain.getSecondDomain()
				+ MyworkRequestDomain.getThirdDomain() + MyworkRequestDomain.js_urlClick;
	}

	/**
	 * The handshake with the count script that a JS-counted ad page carries (jsurl): the count templates
	 * (request, show, click, S2S click), the slot's nids, the ad and the device, handed to the script's
	 * mogoCount.handshake as one JSON object, as a javascript: URL for the page's WebView.
	 */
	public static String buildHandshakeScript(Context context, String events, int adtype, String reqUrl,
			String impUrl, String clkUrl, String s2sClkUrl, String nids, String type, String nid, String appid,
			String country, JSONArray imps, JSONArray clks, String width, String height, String flag) {
		JSONObject data = new JSONObject();
		try {
			data.put("event", events);
			data.put("adtype", adtype);
			data.put("req", reqUrl);
			data.put("imp", impUrl);
			data.put("clk", clkUrl);
			data.put("s2sclk", s2sClkUrl);
			data.put("nids", nids);
			data.put("type", type);
			data.put("nid", nid);
			data.put("aid", appid);
			data.put("cn", country);
			data.put("imps", imps);
			data.put("clks", clks);
			data.put("w", width);
			data.put("h", height);
			data.put("flag", flag);
			data.put("ver", apiVersion);
			data.put("uuid", GetUserInfo.getDeviceID(context));
			data.put("mac", GetUserInfo.getIDByMAC(context));
			data.put("imei", GetUserInfo.getImei(context));
			data.put("androidid", GetUserInfo.getAndroidId(context));
		} catch (Exception e) {
			L.e("adidasmege SDK", "buildHandshakeScript e:" + e.getMessage());
		}
		return "javascript:window.mogoCount&&mogoCount.handshake(" + data.toString() + ")";
	}
}
