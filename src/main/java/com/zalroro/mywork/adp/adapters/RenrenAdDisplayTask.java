/*
 * Builds the interstitial WebView on the adapter's activity, attaches a
 * RenrenInterstitialWebViewClient and then reports the request as successful. RenrenAdRequestTask
 * posts this task to the config Handler once the ad JSON has been parsed.
 */
package com.zalroro.mywork.adp.adapters;

import android.webkit.WebView;

import com.zalroro.mywork.util.L;

final class RenrenAdDisplayTask implements Runnable {

	private RenrenInterstitialApiAdapter adapter;

	public RenrenAdDisplayTask(RenrenInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		// With no activity the task does nothing, so no request result is reported at all.
		if (adapter.activity != null) {
			L.i("adidasmege SDK", "Renren API display Ad");

			adapter.webView = new WebView(adapter.activity);
			adapter.webView.setBackgroundColor(2);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new RenrenInterstitialWebViewClient(adapter));
			// Success is reported as soon as the view exists; this task does not load the stored
			// HTML into it.
			adapter.sendInterstitialRequestResult(true);
		}
	}
}
