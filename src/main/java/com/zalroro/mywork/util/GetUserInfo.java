package com.zalroro.mywork.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts for requests and counts. Each method returns "" (or, for getDeviceID, a stable
 * generated id) when a permission or a value is missing, and never throws.
 */
public class GetUserInfo {

	private static final String PREFS_NAME = "adidasmege_device";

	private static final String KEY_UUID = "uuid";

	/**
	 * An ANDROID_ID shared by many devices of one old Android release, so useless as an id.
	 */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static String deviceId;

	/**
	 * A stable id of this device: the ANDROID_ID, else a random UUID (without dashes) kept in the
	 * SharedPreferences "adidasmege_device" under "uuid". "" only for a null context before any
	 * id was made.
	 */
	public static String getDeviceID(Context context) {
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		if (context == null) {
			return "";
		}
		String id = getAndroidId(context);
		if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id)) {
			try {
				SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
				id = sp.getString(KEY_UUID, "");
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString().replace("-", "");
					sp.edit().putString(KEY_UUID, id).commit();
				}
			} catch (Exception e) {
				L.e("adidasmege SDK", "getDeviceID e:" + e.getMessage());
				return "";
			}
		}
		deviceId = id;
		return id;
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The IMEI (TelephonyManager device id); "" without READ_PHONE_STATE or where the system no
	 * longer hands it out.
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getImei(Context context) {
		try {
			if (!isPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The Wi-Fi MAC address with colons ("aa:bb:cc:dd:ee:ff"); "" without ACCESS_WIFI_STATE or
	 * when there is none.
	 */
	@SuppressLint("HardwareIds")
	public static String getIDByMAC(Context context) {
		try {
			if (!isPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
				return "";
			}
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The screen size in pixels as "W*H" in portrait terms (W the short side, H the long one),
	 * for example "720*1280", whatever the current orientation.
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm;
		try {
			dm = context.getResources().getDisplayMetrics();
		} catch (Exception e) {
			dm = Resources.getSystem().getDisplayMetrics();
		}
		int w = Math.min(dm.widthPixels, dm.heightPixels);
		int h = Math.max(dm.widthPixels, dm.heightPixels);
		return w + "*" + h;
	}

	/**
	 * 0 portrait, 1 landscape.
	 */
	public static int getScreenOrientation(Context context) {
		try {
			int orientation = context.getResources().getConfiguration().orientation;
			return orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The first non-loopback IPv4 address of this device, or "".
	 */
	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "getIpAddress e:" + e.getMessage());
		}
		return "";
	}

	/**
	 * "2" on Wi-Fi, "1" on a mobile network, "0" when offline or unknown.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "0";
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
		} catch (Exception e) {
			return "0";
		}
	}

	public static boolean isPermission(Context context, String permission) {
		return context != null && context.checkCallingOrSelfPermission(permission)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The app's versionCode from its manifest, 0 when unknown.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
