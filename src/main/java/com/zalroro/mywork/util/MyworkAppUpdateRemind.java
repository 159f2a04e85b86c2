/*
 * Checks a server for a newer version of the host app on a background thread and hands the raw
 * JSON reply to updateHandler. checkUpdate and manualCheckUpdate set isManualCheck and start an
 * UpdateCheckTask. The task builds the request URL from the package name, device identifiers, the
 * current time, the network type and the version code, fetches it with fetchUpdateJson, stores the
 * body in updateJson and posts message 0 with the body under "json". parseUpdateJson turns that
 * text into an UpdateInfo. getLastUpdateTime and saveUpdateTime keep a timestamp in the
 * preferences file named by prefsName.
 */
package com.zalroro.mywork.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalroro.mywork.controller.listener.MyworkUpdateListener;
import com.zalroro.mywork.model.obj.UpdateInfo;

import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyworkAppUpdateRemind  {
	String updateJson;
	String prefsName;
	/**
	 * Read by the worker thread only after the fetch returns, so a later call to either check
	 * method also changes the rule used by a task that is still running.
	 */
	boolean isManualCheck;
	Activity activity;
	MyworkUpdateListener updateListener;
	Handler updateHandler = new UpdateHandler(this);

	public MyworkAppUpdateRemind(Activity myActivity, String prefs) {
		prefsName = prefs;
		activity = myActivity;
	}

	public MyworkAppUpdateRemind(Activity myActivity, String prefs,
			MyworkUpdateListener listener) {
		this(myActivity, prefs);
		updateListener = listener;
	}

	public void setUpdateListener(MyworkUpdateListener listener) {
		updateListener = listener;
	}

	public void checkUpdate() {
		isManualCheck = false;
		// Each call starts its own thread, and every such thread writes the shared updateJson
		// field.
		new Thread(new UpdateCheckTask()).start();
	}

	public void manualCheckUpdate() {
		isManualCheck = true;
		new Thread(new UpdateCheckTask()).start();
	}

	private class UpdateCheckTask implements Runnable {

		public void run() {
			String appid = activity.getApplicationInfo().packageName;
			Context context = activity.getApplicationContext();
			int versionCode = GetUserInfo.getVersionCode(context);
			String imei = buildDeviceId(context);
			String uuid = GetUserInfo.getDeviceID(context);
			// Slots are filled in order: package name, uuid, padded IMEI, seconds since the epoch
			// cut to int (12,345,678 ms gives 12345), network code, then the version code under
			// ver=.
			String url = String.format(buildUpdateUrl(), appid,
							uuid, imei,
							(int) (System.currentTimeMillis() / 1000),
							getNetworkType(context), versionCode);
			updateJson = fetchUpdateJson(url);
			// A manual check posts even when updateJson is null, so the handler gets a message
			// with a null "json" entry after a failed or empty fetch; an automatic check posts
			// nothing in that case.
			if (isManualCheck) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bdl = new Bundle();
				bdl.putCharSequence("json", updateJson);
				msg.setData(bdl);
				updateHandler.sendMessage(msg);
			} else if (updateJson != null) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bdl = new Bundle();
				bdl.putCharSequence("json", updateJson);
				msg.setData(bdl);
				updateHandler.sendMessage(msg);
			}
		}
	}

	// "1" for a mobile connection, "2" for Wi-Fi, "0" otherwise
	private String getNetworkType(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, and any type other than
		// mobile or Wi-Fi also gives "0".
		if (networkInfo != null) {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				return "1";
			}
			if (type == ConnectivityManager.TYPE_WIFI) {
				return "2";
			}
		}
		return "0";
	}

	// Update URL template on a randomly chosen top-level domain
	private String buildUpdateUrl() {
		// nextDouble is in [0, 1), so the product truncates to a valid index; with four entries,
		// 0.6 gives 2.4 and index 2. In test mode the list has one entry, so the index is always
		// 0.
		int index = (int) (new Random().nextDouble() * MyworkRequestDomain.getThirdDomains().size());
		return MyworkRequestDomain.firstCfgDomain + MyworkRequestDomain.getSecondDomain()
				+ (String) MyworkRequestDomain.getThirdDomains().get(index) + MyworkRequestDomain.urlUpdate;
	}

	long getLastUpdateTime() {
		if (activity != null && prefsName != null) {
			// Gives 0 when there is no activity or prefs name, or when saveUpdateTime has never
			// run. Otherwise it is the wall-clock time in milliseconds.
			return activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong("mogo_update_time", 0L);
		}
		return 0L;
	}

	void saveUpdateTime() {
		if (activity != null && prefsName != null) {
			SharedPreferences.Editor editor = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putLong("mogo_update_time", System.currentTimeMillis());
			// commit writes synchronously; its boolean result is ignored.
			editor.commit();
		}
	}

	final UpdateInfo parseUpdateJson(String jsonString) {
		UpdateInfo updateInfo = null;
		if (jsonString == null) {
			L.e("adidasmege SDK",
					"MyworkAppUpdateRemind jsonString is null");
		} else {
			try {
				JSONObject json = new JSONObject(jsonString);
				L.v("adidasmege SDK", "parseUpdateJsonString");
				UpdateInfo parsed = new UpdateInfo();
				// Each required key throws JSONException when it is missing or of the wrong type.
				// The outer catch then makes the whole result null.
				parsed.packageName = json.getString("pk");
				parsed.versionCode = json.getInt("vnu");
				parsed.description = json.getString("des");
				parsed.download_url = json.getString("url");
				parsed.version = json.getString("vna");
				parsed.date = json.getString("dt");
				// "ut" is optional: a failure here is only logged, and the rest of the result is
				// kept.
				try {
					parsed.ut = json.getInt("ut");
				} catch (Exception e) {
					L.e("adidasmege SDK", "update err>" + e);
				}
				// The name comes from the running app's own label, not from the "pk" in the reply.
				// If the lookup fails, appName stays unset but the object is still returned.
				PackageManager pm = activity.getPackageManager();
				try {
					ApplicationInfo appInfo = pm
							.getPackageInfo(activity.getPackageName(), 0).applicationInfo;
					parsed.appName = appInfo.loadLabel(pm).toString();
				} catch (NameNotFoundException e) {
					L.e("adidasmege SDK", "update err>" + e);
				}
				updateInfo = parsed;

			} catch (Exception e) {
				L.e("adidasmege SDK",
						"Caught JSONException in parseUpdateJsonString()", e);
			}
		}
		return updateInfo;
	}

	/**
	 * Returns the body only for status 200 with an entity, and only when the body is not the
	 * literal ["empty"]; every other path returns null. The client is shut down in finally, so
	 * each call uses a new connection manager.
	 */
	private static String fetchUpdateJson(String url) {
		String ret = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			L.i("adidasmege SDK", "update get url:" + url);
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			L.d("adidasmege SDK", response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					L.v("adidasmege SDK", "updata StatusCode 200");
					String jsonString = EntityUtils.toString(entity);
					L.i("adidasmege SDK", "update Json:" + jsonString);
					// Newlines are removed first, so a body of ["empty"] followed by a line break
					// still counts as no update.
					if (jsonString.replace("\n", "").equals("[\"empty\"]"))
						L.e("adidasmege SDK", "updata return null");
					else
						ret = jsonString;
				} else {
					L.e("adidasmege SDK", "updata StatusCode not 200");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.e("adidasmege SDK", "httpGet Exception msg is " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Builds an id of at least 27 characters. It starts with the device id, or nothing without
	 * READ_PHONE_STATE, zero-padded to 15 characters. Then it adds the MAC without colons, or 12
	 * zeros. Without the permission or a MAC, the result is 27 zeros.
	 */
	private static String buildDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer result = new StringBuffer();
		try {
			if (GetUserInfo.isPermission(context,
					android.Manifest.permission.READ_PHONE_STATE)) {
				// A null device id is appended as the text "null", padded with 11 zeros, and later
				// turned into "0000" by the final replace.
				result.append(tm.getDeviceId());
			}
			while (result.length() < 15) {
				result.append("0");
			}
			String macAddress = GetUserInfo.getIDByMAC(context);
			if (!TextUtils.isEmpty(macAddress)) {
				result.append(macAddress.replace(":", ""));
			} else {
				result.append("000000000000");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w("adidasmege SDK", "Failed to take mac as IMEI");
		}
		return result.toString().replace("null", "0000");
	}
}
