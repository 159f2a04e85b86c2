package com.zalroro.mywork.itl;

import com.zalroro.mywork.model.obj.Ration;

/**
 * Builds and requests the adapter for the chosen ration on the handler thread.
 */
final class RequestRationRunnable implements Runnable {
	private MyworkInterstitialCore core;
	private Ration ration;

	RequestRationRunnable(MyworkInterstitialCore core, Ration ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public final void run() {
		MyworkInterstitialCore.buildAndRequestAdapter(core, ration);
	}
}
