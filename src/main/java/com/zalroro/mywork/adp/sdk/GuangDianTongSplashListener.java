/*
 * Maps splash SDK callbacks onto GuangDianTongSplashAdapter. Presenting reports success, dismissal
 * ends playback normally, and any failure ends playback with an error without reading the error
 * code.
 */
package com.zalroro.mywork.adp.sdk;

import com.pp.e.splash.SplashAdListener;
import com.zalroro.mywork.util.L;

final class GuangDianTongSplashListener implements SplashAdListener {
	final GuangDianTongSplashAdapter adapter;

	GuangDianTongSplashListener(GuangDianTongSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAdDismissed() {
		adapter.sendPlayEnd();
	}

	@Override
	public final void onAdFailed(int errorCode) {
		adapter.sendErrorPlayEnd();
	}

	@Override
	public final void onAdPresent() {
		adapter.sendResult(true);
		L.d_developer("adidasmege SDK","gdt" + " onAdPresent");
	}

}
