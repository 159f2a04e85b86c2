/*
 * Posted by AnMobRequestRunnable to the config handler, so that showBanner runs on that handler's
 * thread after a successful request.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 在UI线程展示广告
 *
 */
final class AnMobNotifyRunnable implements Runnable {

	private AnMobAPIAdapter adapter;

	public AnMobNotifyRunnable(AnMobAPIAdapter anmobApiAdapter) {
		this.adapter = anmobApiAdapter;
	}

	public final void run() {
		this.adapter.showBanner();
	}

}
