/*
 * Requests one ad on a background thread. It builds a GET URL from device, location, network and
 * carrier values and lets the adapter parse the reply. On success it hands display to
 * AdsameDisplayRunnable on the config handler's thread; otherwise it reports failure.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;

/**
 * 请求广告线程
 * 
 */
final class AdsameRequestRunnable implements Runnable {

	private AdsameApiAdapter adapter;
	private String adSpaceId;

	public AdsameRequestRunnable(AdsameApiAdapter adapter, String key) {
		this.adapter = adapter;
		this.adSpaceId = key;
	}

	public final void run() {
		L.i("adidasmege SDK", "AdSame API request Ad");
		String longitude = "0";
		String latitude = "0";
		// The stored coordinate is read as "latitude,longitude". For example "39.9,116.4" gives
		// latitude 39.9 and longitude 116.4. An empty value, or one with no comma, leaves both at
		// "0".
		String coordinate = adapter.configCenter.getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(coordinate)) {
			String[] array = coordinate.split(",");
			if (array.length > 1) {
				longitude = array[1];
				latitude = array[0];
			}
		}
		// The argument order must match the placeholders in adUrlFormat. Width and height are
		// truncated to int, so 320.7 becomes 320.
		String url = String.format(adapter.adUrlFormat,
				this.adSpaceId, (int) adapter.adWidth, (int) adapter.adHeight,
				GetUserInfo.getAndroidId(adapter.activity),
				longitude, latitude,
				AdsameApiAdapter.getNetworkType(adapter.activity),
				AdsameApiAdapter.getOperatorType(adapter.activity),
				AdsameApiAdapter.urlEncode(Build.MANUFACTURER),
				AdsameApiAdapter.urlEncode(Build.MODEL));
		L.i("adidasmege SDK", "request url :" + url);
		String data = new MyworkNetWorkHelper()
				.getContentByGetType(url);
		// A failed parse and a missing handler are reported the same way, with whatever
		// adapter.webView holds at that moment.
		if (adapter.parseAdJson(data)) {
			Handler mHandler = adapter.configInterface.getHandler();
			if (mHandler != null) {
				mHandler.post(new AdsameDisplayRunnable(adapter));
			} else
				adapter.notifyResult(false, adapter.webView);
		} else {
			adapter.notifyResult(false, adapter.webView);
		}
	}
}
