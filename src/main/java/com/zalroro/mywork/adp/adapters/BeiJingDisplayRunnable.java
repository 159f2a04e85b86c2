/*
 * Starts a BeiJingLoadUrlThread for the parsed ad's exposure-tracking URLs, then reports success
 * with the adapter's WebView. BeiJingWebViewClient posts this once an ad of type 3 has finished
 * loading.
 */
package com.zalroro.mywork.adp.adapters;

import java.util.ArrayList;

final class BeiJingDisplayRunnable implements Runnable {

	private BeiJingMobileApiAdapter adapter;

	BeiJingDisplayRunnable(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {

		// 曝光监测地址
		if (adapter.adData != null && adapter.adData.getDisplay_count().size() > 0) {
			ArrayList loadUrls = adapter.adData.getDisplay_count();
			new BeiJingLoadUrlThread(loadUrls).start();
		}

		adapter.sendResult(true, adapter.webView);
	}

}
