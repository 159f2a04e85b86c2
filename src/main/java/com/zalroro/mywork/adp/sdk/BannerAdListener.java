/*
 * Forwards banner SDK callbacks to a GuangDianTongAdapter. A received ad reports success and a
 * no-ad callback reports failure, each through sendResult with the adapter's current AdView. The
 * click, exposure and close callbacks do nothing.
 */
package com.zalroro.mywork.adp.sdk;

import com.pp.e.ads.AdListener;
import com.zalroro.mywork.util.L;

final class BannerAdListener implements AdListener {
	final GuangDianTongAdapter adapter;

	BannerAdListener(GuangDianTongAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAdClicked() {
	}

	@Override
	public final void onAdExposure() {
	}

	@Override
	public final void onAdReceiv() {
		L.d_developer("adidasmege SDK", "gdt Succeed");
		adapter.sendResult(true, adapter.adv);
	}

	@Override
	public final void onBannerClosed() {
	}

	@Override
	public final void onNoAd() {
		L.e("adidasmege SDK", "gdt" + " fail");
		adapter.sendResult(false, adapter.adv);
	}

}
