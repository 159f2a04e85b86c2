/*
 * Routes the banner WebView's events to its AnMobAPIAdapter: a finished page reports success with
 * that view, and a tapped link goes to the adapter's sdkActionListener.
 */
package com.zalroro.mywork.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.util.L;

/**
 * Anmob横幅的WebViewClient: 页面加载完成即展示成功, 页面里的链接在内置浏览器打开
 */
final class AnMobWebViewClient extends WebViewClient {
	private AnMobAPIAdapter adapter;

	AnMobWebViewClient(AnMobAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		L.d("adidasmege SDK", "anmob click:" + url);
		if (this.adapter.sdkActionListener != null) {
			this.adapter.sdkActionListener.openInnerBrowser(url);
		}
		// Returning true keeps the WebView on the ad page even when no listener is set, and then
		// the tap is dropped.
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.adapter.notifyResult(true, view);
	}
}
