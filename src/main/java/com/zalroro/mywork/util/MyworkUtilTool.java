package com.zalroro.mywork.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.model.RationTypeInfo;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Static helpers: SDK start-up, the request signature digest and the ration type table that
 * MyworkAdapterFactory builds adapters from.
 */
public class MyworkUtilTool {

	private static final String ADAPTERS = "com.zalroro.mywork.adp.adapters.";

	private static final String SDK = "com.zalroro.mywork.adp.sdk.";

	/**
	 * Adapters for rations the server fetched itself (S2S, types 1000-1499).
	 */
	private static final String S2S_BANNER = ADAPTERS + "MyworkS2sAdapter";

	private static final String S2S_ITL = ADAPTERS + "MyworkItlAdapter";

	/**
	 * Mode of a slot that has no adapter: the factory reports the ration as unsupported.
	 */
	private static final int NONE = -1;

	/**
	 * Called when a banner, interstitial or splash starts: makes the device id once, on the
	 * caller's thread, so the counts sent later from worker threads share it.
	 */
	public static void init(Activity activity) {
		String deviceId = GetUserInfo.getDeviceID(activity);
		L.d("adidasmege SDK", "MyworkUtilTool init, device id:" + deviceId);
	}

	/**
	 * Whether the app runs on an emulator: its build fingerprint or model says so.
	 */
	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("sdk")
				|| Build.MODEL.contains("Emulator");
	}

	/**
	 * Downloads an advertised app through UpdateService (promptInstall 0: only notify when done).
	 * The CPA package and report links of the ad are only logged.
	 */
	public static void startDownload(int promptInstall, String link, String appName, Activity activity,
			String cpapkg, String cpaiurl, String cparurl, String cpadurl) {
		L.d("adidasmege SDK", "startDownload link:" + link + " cpapkg:" + cpapkg + " cpaiurl:" + cpaiurl
				+ " cparurl:" + cparurl + " cpadurl:" + cpadurl);
		try {
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("mogo_link", link);
			intent.putExtra("mogo_title", appName);
			intent.putExtra("promptInstall", promptInstall);
			activity.startService(intent);
		} catch (Exception e) {
			L.e("adidasmege SDK", "startDownload e:" + e.getMessage());
		}
	}

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of the value (callers append their salt first).
	 */
	public static String convertToHex(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest((value == null ? "" : value).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			L.e("adidasmege SDK", "convertToHex e:" + e.getMessage());
			return "";
		}
	}

	/**
	 * Downloads the APK an ad of this network type links to in UpdateService, with the app's name
	 * as the notification title. packageName (null when the ad names none) is only logged.
	 */
	public static void downloadAPK(int type, String packageName, String url, String appName, Activity activity) {
		L.d("adidasmege SDK", "downloadAPK type:" + type + " package:" + packageName + " url:" + url);
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("mogo_link", url);
		intent.putExtra("mogo_title", appName);
		activity.startService(intent);
	}

	/**
	 * A file of the app's assets, or null when it has none by that name.
	 */
	public static InputStream getAssetStream(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (Exception e) {
			L.e("adidasmege SDK", "getAssetStream " + name + " e:" + e.getMessage());
			return null;
		}
	}

	/**
	 * The name of the file that keeps what is cached under this key (the MD5 of the key).
	 */
	public static String getFileName(String key) {
		return MD5.MD5Encode(key);
	}

	/**
	 * The adapters of one network type, or null for a type the SDK does not know. An S2S type
	 * (1000-1499) is looked up by its network type. Modes: 0 SDK adapter (its class is probed
	 * first), 1 plain HTTP adapter (the fallback fields), 3 the app's custom event class,
	 * -1 no adapter for that kind of ad. Every row names the S2S adapters, which the factory
	 * uses for S2S rations.
	 */
	public static RationTypeInfo getRationTypeInfo(int type) {
		if (type >= 1000 && type < 1500) {
			type -= 1000;
		}
		switch (type) {
		case 9: // own ads
		case 27:
		case 45: // exchange
		case 48: // premium
		case 54: // recommend
			return row(1, ADAPTERS + "PublicCustomAdapter",
					1, ADAPTERS + "PublicCustomInterstitialAdapter",
					1, ADAPTERS + "PublicCustomAdapter", NONE, null);
		case 21:
			return row(0, ADAPTERS + "AXdXCXhXiXnXaApiAdapter",
					0, ADAPTERS + "AXdXCXhXiXnXaXInterstitalApiAdapter",
					0, ADAPTERS + "AXdXCXhXiXnXaSplashApiAdapter",
					0, ADAPTERS + "AXdXCXhXiXnXaVideoApiAdapter");
		case 33:
			return banner(ADAPTERS + "AXdXwXoApiAdapter");
		case 35:
			return row(1, ADAPTERS + "SXmXaXaXtXoAdapter",
					1, ADAPTERS + "SXmXaXaXtXoInterstitialAdapter", NONE, null, NONE, null);
		case 39:
			return banner(ADAPTERS + "AnMobAPIAdapter");
		case 44:
			return row(NONE, null, 1, ADAPTERS + "baiduiInterstitialApiAdapter",
					NONE, null, NONE, null);
		case 46:
			return row(1, ADAPTERS + "LXmXMXoXbAPIAdapter",
					1, ADAPTERS + "LXmXMXoXbInterstitialAPIAdapter", NONE, null, NONE, null);
		case 50:
			return banner(ADAPTERS + "FXrXaXcXtXaXlAdapter");
		case 60: // ADUU
			return banner(ADAPTERS + "AXdXuXuAdapter");
		case 66:
			return banner(ADAPTERS + "APIAdapter");
		case 70:
			return banner(ADAPTERS + "AXdXfXoXnXiXcAdapter");
		case 81: // custom event platforms
		case 82:
		case 83:
			return row(3, null, 3, null, NONE, null, NONE, null);
		case 89:
			return banner(ADAPTERS + "LeadboltAdapter");
		case 90:
			return banner(ADAPTERS + "MobFoxBannerApiAdapter");
		case 91:
			return banner(ADAPTERS + "MojivaAdapter");
		case 107:
			return row(0, SDK + "GuangDianTongAdapter",
					0, SDK + "GuangDianTongInterstitialAdapter",
					0, SDK + "GuangDianTongSplashAdapter", NONE, null);
		case 108:
			return banner(ADAPTERS + "AdsameApiAdapter");
		case 110:
			return row(1, ADAPTERS + "RenrenApiAdapter",
					1, ADAPTERS + "RenrenInterstitialApiAdapter", NONE, null, NONE, null);
		case 115:
			return row(1, ADAPTERS + "BeiJingMobileApiAdapter",
					1, ADAPTERS + "BeiJingMobileInterstitialApiAdapter", NONE, null, NONE, null);
		default:
			return null;
		}
	}

	private static RationTypeInfo banner(String className) {
		return row(1, className, NONE, null, NONE, null, NONE, null);
	}

	/**
	 * One row: banner (native*), interstitial (plain names), splash (wall*) and video (server*).
	 * A mode-0 class goes in the class field, a mode-1 class in the fallback field.
	 */
	private static RationTypeInfo row(int nativeMode, String nativeClass, int mode,
			String itlClass, int wallMode, String wallClass, int serverMode, String serverClass) {
		RationTypeInfo info = new RationTypeInfo();
		info.nativeMode = nativeMode;
		info.nativeS2sClassName = S2S_BANNER;
		if (nativeMode == 0) {
			info.nativeClassName = nativeClass;
		} else {
			info.nativeFallbackClassName = nativeClass;
		}
		info.mode = mode;
		info.s2sClassName = S2S_ITL;
		info.loadSupport = 1;
		if (mode == 0) {
			info.className = itlClass;
		} else {
			info.fallbackClassName = itlClass;
		}
		info.wallMode = wallMode;
		if (wallMode == 0) {
			info.wallClassName = wallClass;
		} else {
			info.wallFallbackClassName = wallClass;
		}
		info.serverMode = serverMode;
		info.serverLoadSupport = 1;
		if (serverMode == 0) {
			info.serverClassName = serverClass;
		} else {
			info.serverFallbackClassName = serverClass;
		}
		return info;
	}
}
