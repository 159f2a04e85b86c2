/*
 * Posted to the ad view's handler by BeiJingRequestRunnable so that loadHtml runs on that
 * handler's thread.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 加载显示
 * 
 * 
 */
final class BeiJingLoadRunnable implements Runnable {

	private BeiJingMobileApiAdapter adapter;
	private String html;

	public BeiJingLoadRunnable(BeiJingMobileApiAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		this.adapter.loadHtml(html);
	}

}
