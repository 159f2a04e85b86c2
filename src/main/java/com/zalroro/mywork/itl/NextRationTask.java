package com.zalroro.mywork.itl;

import com.zalroro.mywork.util.L;

import java.util.TimerTask;

/**
 * Timer task of scheduleNextRation: asks the core for the next ration in the given state.
 */
final class NextRationTask extends TimerTask {
	private MyworkInterstitialCore core;
	private int state;

	NextRationTask(MyworkInterstitialCore core, int state) {
		this.core = core;
		this.state = state;
	}

	@Override
	public final void run() {
		try {
			core.requestNextRation(state);
		} catch (Exception e) {
			L.e("adidasmege SDK", "interstitial NextRationTask err:" + e);
		}
	}
}
