package com.zalroro.mywork.adp.adapters;

/**
 * 加载插屏显示
 * 
 */
final class BeiJingInterstitialLoadRunnable implements Runnable {

	private BeiJingMobileInterstitialApiAdapter adapter;
	private String html;

	public BeiJingInterstitialLoadRunnable(BeiJingMobileInterstitialApiAdapter obj, String html) {
		this.adapter = obj;
		this.html = html;
	}

	public final void run() {
		this.adapter.loadHtml(html);
	}

}
