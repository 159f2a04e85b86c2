/*
 * Posted to the ad view's handler so that loadHtml runs on that handler's thread with the HTML
 * built off it.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 加载插屏显示
 * 
 */
final class BeiJingInterstitialLoadRunnable implements Runnable {

	private BeiJingMobileInterstitialApiAdapter adapter;
	private String html;

	public BeiJingInterstitialLoadRunnable(BeiJingMobileInterstitialApiAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		this.adapter.loadHtml(html);
	}

}
