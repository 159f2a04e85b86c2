/*
 * Keeps, per app id, a persisted set of report URLs that could not be sent, and retries them. save
 * adds a URL; run takes a snapshot of the set, POSTs each URL with the device form and drops those
 * that got a non-null result. Reads and writes lock the same class monitor, because static
 * synchronized methods and synchronized (OfflineDataSender.class) share it.
 */
package com.zalroro.mywork.informationflow.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 重发未送出的信息流上报：上报失败时其 URL 存在 SharedPreferences "mogo_flow_offline"（以 appId
 * 为键），初始化时逐条 POST（UUID、MAC 表单），送出的删去。
 */
public class OfflineDataSender implements Runnable {
	private static final String PREFS_NAME = "mogo_flow_offline";
	/** 表单请求头 */
	public static final HashMap<String, String> FORM = new HashMap<String, String>();

	static {
		FORM.put("Content-Type", "application/x-www-form-urlencoded");
	}

	private final Activity activity;
	private final String appId;

	public OfflineDataSender(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public void run() {
		Set<String> urls;
		synchronized (OfflineDataSender.class) {
			// Copied under the lock so the loop works on a snapshot, and URLs saved meanwhile wait
			// for the next run.
			urls = new HashSet<String>(activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
					.getStringSet(appId, new HashSet<String>()));
		}
		for (String url : urls) {
			// Sent outside the lock; a null result counts as failure and leaves the URL stored.
			String result = new MyworkNetWorkHelper().getContentByPostType(url, deviceForm(activity), FORM);
			L.d("adidasmege SDK", "InformationFlow offline report " + url + " result:" + result);
			if (result != null) {
				remove(activity, appId, url);
			}
		}
	}

	/**
	 * 存下一条没有送出的上报
	 */
	public static synchronized void save(Context context, String appId, String url) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The set returned by getStringSet must not be changed in place, so it is copied; adding a
		// URL already present changes nothing.
		Set<String> urls = new HashSet<String>(sp.getStringSet(appId, new HashSet<String>()));
		urls.add(url);
		sp.edit().putStringSet(appId, urls).commit();
	}

	private static synchronized void remove(Context context, String appId, String url) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> urls = new HashSet<String>(sp.getStringSet(appId, new HashSet<String>()));
		urls.remove(url);
		sp.edit().putStringSet(appId, urls).commit();
	}

	/**
	 * 信息流请求的表单：UUID（IMEI）与 MAC（去掉冒号）
	 */
	public static String deviceForm(Context context) {
		String mac = DeviceInfo.getMacAddress(context);
		// Colons are stripped only from a non-empty MAC, e.g. "aa:bb:cc" becomes "aabbcc".
		if (!TextUtils.isEmpty(mac))
			mac = mac.replaceAll(":", "");
		return "UUID=" + encode(DeviceInfo.getImei(context)) + "&MAC=" + encode(mac);
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
