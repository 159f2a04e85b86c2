/*
 * Calls displayAd with the adapter's adInfo as it is when run executes, not when the runnable was
 * created.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 展示广告runnable
 *
 */
final class BaiduiInterstitialRunnable implements Runnable {

	private baiduiInterstitialApiAdapter adapter;

	BaiduiInterstitialRunnable(baiduiInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		this.adapter.displayAd(this.adapter.adInfo);
	}
}
