/*
 * Reports a successful display, passing the WebView that AdsameDisplayRunnable stored in
 * adapter.webView.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 回报广告展示成功
 */
final class AdsameRefreshRunnable implements Runnable {

	private AdsameApiAdapter adapter;

	AdsameRefreshRunnable(AdsameApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		adapter.notifyResult(true, adapter.webView);
	}
}
