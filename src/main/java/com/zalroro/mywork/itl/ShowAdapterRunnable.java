package com.zalroro.mywork.itl;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.util.L;

/**
 * Shows a loaded adapter on the handler thread: video interstitials (config ad type 8) play,
 * all others pop up.
 */
final class ShowAdapterRunnable implements Runnable {
	private MyworkInterstitialCore core;
	private MyworkAdapter adapter;

	ShowAdapterRunnable(MyworkInterstitialCore core, MyworkAdapter adapter) {
		this.core = core;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		try {
			if (core.interstitial.getMyworkConfigCenter().getAdType() == 8) {
				adapter.startVideo();
			} else {
				adapter.showInterstitialAd();
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "ShowAdapterRunnable e:" + e.getMessage());
		}
	}
}
