/*
 * Handles link taps inside the Adsame ad WebView. A tapped URL is opened in MyworkWebView, with
 * the adapter registered in SendClickSingleton's shared map. If that launch throws, the URL is
 * opened with a plain ACTION_VIEW intent instead.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.util.L;

/**
 * 点击广告监听器
 */
final class AdsameWebViewClient extends WebViewClient {
	private AdsameApiAdapter adapter;

	AdsameWebViewClient(AdsameApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the ad WebView itself from navigating, both here and on every other
		// path.
		if (adapter.activity == null || TextUtils.isEmpty(url))
			return true;

		SendClickSingleton.getInstance();
		// The key is this client's toString(). It is put into the map and into the bundle under
		// "sendClickSingleton", so the extra and the map entry match.
		String sendClickKey = toString();
		try {
			Intent intent = new Intent(adapter.activity,
					MyworkWebView.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("link", url);
			SendClickSingleton.getSharedMap().put(sendClickKey, adapter);
			mBundle.putString("sendClickSingleton", sendClickKey);
			intent.putExtras(mBundle);
			adapter.activity.startActivity(intent);
		} catch (Exception e) {
			// The map entry is removed because the first launch failed. countClick is called only
			// on this fallback path.
			try {
				SendClickSingleton.getSharedMap().remove(sendClickKey);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				adapter.activity.startActivity(intent);
				adapter.countClick();
			} catch (Exception e1) {
				L.e("adidasmege SDK", "AdSame open err:" + e);
			}
		}

		return true;
	}
}
