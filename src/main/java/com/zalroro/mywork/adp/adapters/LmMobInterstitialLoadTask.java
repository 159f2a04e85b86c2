package com.zalroro.mywork.adp.adapters;

/**
 * Runnable posted to the adapter's handler so the LmMob interstitial's WebView is built on that
 * handler's thread.
 */
final class LmMobInterstitialLoadTask implements Runnable {

	private LXmXMXoXbInterstitialAPIAdapter adapter;

	private String html;

	LmMobInterstitialLoadTask(LXmXMXoXbInterstitialAPIAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		adapter.createWebView(html);
	}
}
