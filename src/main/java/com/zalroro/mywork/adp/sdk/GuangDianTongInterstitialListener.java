/*
 * Turns the interstitial SDK's callbacks into the adapter's reports: receiving an ad or failing
 * becomes the request result, exposure becomes a show, a click becomes a click count and back
 * becomes a close.
 */
package com.zalroro.mywork.adp.sdk;

import com.pp.e.ads.InterstitialAdListener;
import com.zalroro.mywork.util.L;

/**
 * Maps GDT interstitial callbacks onto the adapter's base reporting methods.
 */
final class GuangDianTongInterstitialListener implements InterstitialAdListener {
	final GuangDianTongInterstitialAdapter adapter;

	GuangDianTongInterstitialListener(GuangDianTongInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAdReceive() {
		 adapter.sendInterstitialRequestResult(true);
	}

	@Override
	public final void onBack() {
		// Closing the ad is reported with false.
		adapter.sendInterstitialCloseed(false);
	}

	@Override
	public final void onClicked() {
		L.d("adidasmege SDK", "GuangDianTong"+ " onClicked");
		adapter.sendInterstitialClickCount();
	}

	@Override
	public final void onExposure() {
		L.d_developer("adidasmege SDK", "GuangDianTong"+ " onExposure show");
		adapter.sendInterstitialShowSucceed();
	}

	@Override
	public final void onFail() {
		// Failure uses the same request-result call as onAdReceive, only with false.
		adapter.sendInterstitialRequestResult(false);
	}

}
