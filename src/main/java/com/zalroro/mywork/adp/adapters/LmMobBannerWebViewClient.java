package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;

/**
 * WebView client for the LmMob banner. When the page finishes it reports the ad and sends the
 * ad's impression beacons; every link tap is routed out of the WebView.
 */
final class LmMobBannerWebViewClient extends WebViewClient {

	private LXmXMXoXbAPIAdapter adapter;

	LmMobBannerWebViewClient(LXmXMXoXbAPIAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.notifyResult(true, adapter.webView);
		if (adapter.ad != null && adapter.ad.getBeacon() != null) {
			final java.util.Vector<String> beacons = adapter.ad.getBeacon();
			// The beacons are plain GETs whose answers are dropped, sent off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					for (String beacon : beacons) {
						FXrXaXcXtXaXlAdapter.loadUrl(beacon);
					}
				}
			}).start();
		}
	}

	/**
	 * Always returns true, so the WebView never navigates by itself. The link opens in
	 * MyworkWebView, which counts the click when its page completes; if it cannot start, the link
	 * opens in an external viewer and the click is counted here.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adapter.activity != null) {
			SendClickSingleton.getInstance();
			String key = toString();
			try {
				Intent intent = new Intent(adapter.activity, MyworkWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", url);
				SendClickSingleton.getSharedMap().put(key, adapter);
				bundle.putString("sendClickSingleton", key);
				intent.putExtras(bundle);
				adapter.activity.startActivity(intent);
			} catch (Exception e) {
				SendClickSingleton.getSharedMap().remove(key);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				adapter.activity.startActivity(intent);
				adapter.reportClick();
			}
		}
		return true;
	}
}
