package com.zalroro.mywork.itl;

import android.content.Context;

import com.zalroro.mywork.util.RepeatCheck;

/**
 * Runs once per process after the first config load: records the installed apps, as the banner
 * does.
 */
final class InterstitialFirstReadyTask implements Runnable {
	private MyworkInterstitial interstitial;

	InterstitialFirstReadyTask(MyworkInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public final void run() {
		Context context = (Context) interstitial.getActivityReference().get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}
}
