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
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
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

	/**
	 * The app's package name; "" for a null context.
	 */
	public static String getPackageName(Context context) {
		return context == null ? "" : context.getPackageName();
	}

	/**
	 * The SIM's carrier as the ad requests name it ("中国移动", "中国联通", "中国电信", from the
	 * SIM's MCC+MNC), else the SIM's own operator name; "" when there is no SIM or on error.
	 */
	public static String getProvidersName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm == null ? null : tm.getSimOperator();
			if (operator == null) {
				return "";
			}
			if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
				return "中国移动";
			} else if (operator.startsWith("46001")) {
				return "中国联通";
			} else if (operator.startsWith("46003")) {
				return "中国电信";
			}
			String name = tm.getSimOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The SIM's IMSI; without READ_PHONE_STATE (or where the system no longer hands it out) the SIM
	 * operator's MCC+MNC, which the IMSI starts with; fifteen zeros without a SIM.
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = null;
			if (tm != null && isPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				try {
					imsi = tm.getSubscriberId();
				} catch (SecurityException e) {
					imsi = null;
				}
			}
			if (TextUtils.isEmpty(imsi) && tm != null) {
				imsi = tm.getSimOperator();
			}
			return TextUtils.isEmpty(imsi) ? "000000000000000" : imsi;
		} catch (Exception e) {
			return "000000000000000";
		}
	}

	/**
	 * The SIM operator's mobile country code (3 digits), or "".
	 */
	public static String getMccInfo(Context context) {
		String operator = getImsi(context);
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	/**
	 * The SIM operator's mobile network code (the 2 digits after the country code), or "".
	 */
	public static String getMncInfo(Context context) {
		String operator = getImsi(context);
		return operator.length() >= 5 ? operator.substring(3, 5) : "";
	}

	/**
	 * Whether the external storage is mounted and writable.
	 */
	public static boolean IsCanUseSdCard() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The device's language and country, e.g. "zh_CN".
	 */
	public static String getLanguageCountry() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	/**
	 * The user id the LmMob network gets: this device's stable id (getDeviceID).
	 */
	public static String getLmMobUID(Context context) {
		return getDeviceID(context);
	}

	/**
	 * The app's label, or "".
	 */
	public static String getApplicationName(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The network for the S2S request: "wifi", the mobile network's kind (e.g. "LTE"), or "" offline.
	 */
	public static String getS2sNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "";
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getSubtypeName());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The location area code of the GSM cell in use; "" without ACCESS_COARSE_LOCATION or a GSM cell.
	 */
	public static String getLac(Context context) {
		GsmCellLocation cell = getGsmCell(context);
		return cell == null ? "" : String.valueOf(cell.getLac());
	}
	/**
	 * The id of the GSM cell in use; "" without ACCESS_COARSE_LOCATION or a GSM cell.
	 */
	public static String getCell(Context context) {
		GsmCellLocation cell = getGsmCell(context);
		return cell == null ? "" : String.valueOf(cell.getCid());
	}

	@SuppressLint("MissingPermission")
	private static GsmCellLocation getGsmCell(Context context) {
		try {
			if (!isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				return null;
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation location = tm == null ? null : tm.getCellLocation();
			return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * true on a large or extra-large screen.
	 */
	public static boolean isTabletDevice(Context context) {
		try {
			return (context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} catch (Exception e) {
			return false;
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
