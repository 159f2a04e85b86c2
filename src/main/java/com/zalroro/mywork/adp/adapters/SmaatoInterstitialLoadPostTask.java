/*
 * Second hop of the interstitial load. SmaatoInterstitialRequestTask schedules this task with the
 * fetched HTML. run then posts a SmaatoInterstitialLoadTask to the Handler taken from
 * previousAdapter, so that nextAdapter's loadInterstitialHtml runs on that Handler's thread. If
 * there is no Handler, the HTML is dropped.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

final class SmaatoInterstitialLoadPostTask implements Runnable {
	private String data;
	/**
	 * previousAdapter only supplies the Handler; the HTML is delivered to nextAdapter.
	 */
	private SXmXaXaXtXoInterstitialAdapter previousAdapter;
	private SXmXaXaXtXoInterstitialAdapter nextAdapter;

	public SmaatoInterstitialLoadPostTask(
			SXmXaXaXtXoInterstitialAdapter previousAdapter,
			SXmXaXaXtXoInterstitialAdapter nextAdapter, String data) {
		this.previousAdapter = previousAdapter;
		this.nextAdapter = nextAdapter;
		this.data = data;
	}

	public void run() {
		Handler handler = previousAdapter.configInterface.getHandler();
		if (handler != null)
			handler.post(new SmaatoInterstitialLoadTask(nextAdapter, data));
	}
}
