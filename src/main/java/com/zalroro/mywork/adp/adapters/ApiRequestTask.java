/*
 * Runs one API ad request. It fills APIAdapter.AD_URL with URL-encoded device and app values and
 * fetches the JSON with an auth and signature header. The adapter then parses the JSON, a
 * link-wrapped image or text page is built, and showBanner is posted to the config handler. A
 * missing handler reports failure; a missing activity or a null adInfo ends the task without a
 * report.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 请求API广告: 按 AD_URL 填入设备信息请求 json, 解析后在UI线程展示图片或文字横幅
 */
final class ApiRequestTask implements Runnable {
	private APIAdapter adapter;

	ApiRequestTask(APIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		Activity activity = adapter.activity;
		if (activity == null) {
			return;
		}
		String appid = adapter.getRation().key;
		// 统计地址的 appid 一栏
		adapter.appId = appid;
		int[] screen = MyworkScreenCalc.getWidthAndHeight(activity);
		// The ad size is fixed at 320 by 50. Screen width and height are sent only when
		// getWidthAndHeight returns at least two values, else 0 each. The two empty strings fill
		// their slots as blanks.
		String url = String.format(APIAdapter.AD_URL, encode(appid), 320, 50,
				encode(GetUserInfo.getImei(activity)), encode(GetUserInfo.getIDByMAC(activity)),
				encode(adapter.sdkVersion), encode(GetUserInfo.getImsi(activity)),
				GetUserInfo.getNetworkType(activity),
				encode(GetUserInfo.getMccInfo(activity) + GetUserInfo.getMncInfo(activity)),
				encode(Build.MANUFACTURER), encode(Build.MODEL), encode(Build.VERSION.RELEASE),
				screen.length > 1 ? screen[0] : 0, screen.length > 1 ? screen[1] : 0,
				encode(GetUserInfo.getLanguageCountry()), encode(APIAdapter.userAgent), "", "",
				GetUserInfo.IsCanUseSdCard() ? "1" : "0", MyworkScreenCalc.getDensity(activity),
				encode(activity.getPackageName()),
				encode(String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))),
				encode(GetUserInfo.getAndroidId(activity)));
		L.d("adnexo SDK", "API request:" + url);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("MOGO_API_AUTHKEY", "YOUR_API_AUTHKEY");
		// The signature covers the query string, the text after the first '?', with the signature
		// key appended before convertToHex.
		header.put("MOGO_API_SIGNATURE", MyworkUtilTool.convertToHex(url.split("[?]")[1] + "YOUR_SIGNATURE_KEY"));
		String json = new MyworkNetWorkHelper(APIAdapter.TIMEOUT_TIME).getContentByGetType(url, header);
		adapter.parseAdResponse(json);
		// When adInfo is still null after parsing, the task ends without reporting any result.
		if (adapter.adInfo == null) {
			return;
		}
		final String html;
		// An image takes precedence over text. Text is HTML-escaped so that it shows as plain text
		// inside the link.
		if (!TextUtils.isEmpty(adapter.adInfo.img)) {
			html = "<a href='" + adapter.adInfo.link_Url + "'><img src='" + adapter.adInfo.img
					+ "' width='100%' height='100%'/></a>";
		} else {
			html = "<a href='" + adapter.adInfo.link_Url + "'>" + TextUtils.htmlEncode(adapter.adInfo.text) + "</a>";
		}
		Handler handler = adapter.adidasmegeConfigInterface.getHandler();
		if (handler == null) {
			adapter.notifyResult(false, null);
			return;
		}
		// showBanner works on views, so it runs on the handler's thread with the final page.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.showBanner(html);
			}
		});
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty string, so every placeholder gets a value; the
			// encoding-failure branch also yields an empty string.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
