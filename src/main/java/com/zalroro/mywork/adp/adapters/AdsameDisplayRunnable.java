/*
 * Builds the ad WebView on the thread that runs this (AdsameRequestRunnable posts it to the config
 * handler) and loads a linked image made from the adapter's parsed click and image URLs. The new
 * WebView is stored in adapter.webView, where AdsameRefreshRunnable and the failure reports read
 * it. Image load results come back through the JavaScript interface, and clicks go to
 * AdsameWebViewClient.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zalroro.mywork.util.L;

/**
 * 展示广告响应
 */
final class AdsameDisplayRunnable implements Runnable {

	private AdsameApiAdapter adapter;

	AdsameDisplayRunnable(AdsameApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		if (adapter.activity == null)
			return;
		L.i("adidasmege SDK", "AdSame API display Ad");
		adapter.webView = new WebView(adapter.activity);
		adapter.webView.setBackgroundColor(2);
		adapter.webView.getSettings().setJavaScriptEnabled(true); // 支持js
		adapter.webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		adapter.webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		// The name "javaScriptInterface" must match the window.javaScriptInterface calls in the
		// img onerror/onload attributes below, or those callbacks never reach the adapter.
		adapter.webView
				.addJavascriptInterface(new AdsameApiAdapter.MyJavaScriptInterface(adapter),
						"javaScriptInterface");
		adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		adapter.webView.setWebViewClient(new AdsameWebViewClient(adapter));
		// Both URLs are HTML-escaped before use as attributes, so a click URL like a?x=1&y=2
		// becomes a?x=1&amp;y=2. The size is always 320x50.
		String html = String
				.format("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
						+ "<style type='text/css'>*{padding:0px;margin:0px;}</style>"
						+ "<a href='%s'><img onerror=\"window.javaScriptInterface.imageOnError();\" onload=\"window.javaScriptInterface.imageOnload();\" width='%s' height='%s' src='%s'></img></a>",
						htmlAttr(adapter.clkUrl), 320, 50,
						htmlAttr(adapter.imgUrl));
		adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * Returns null for a null input, which String.format then writes as the text "null".
	 */
	private static String htmlAttr(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
