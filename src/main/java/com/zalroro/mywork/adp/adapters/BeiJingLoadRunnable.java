package com.zalroro.mywork.adp.adapters;

/**
 * 加载显示
 * 
 * 
 */
final class BeiJingLoadRunnable implements Runnable {

	private BeiJingMobileApiAdapter adapter;
	private String html;

	public BeiJingLoadRunnable(BeiJingMobileApiAdapter obj, String html) {
		this.adapter = obj;
		this.html = html;
	}

	public final void run() {
		this.adapter.loadHtml(html);
	}

}
