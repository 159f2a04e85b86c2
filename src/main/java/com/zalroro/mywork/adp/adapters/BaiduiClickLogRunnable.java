/*
 * Requests a click-tracking URL through the adapter's requestUrl, meant to run off the caller's
 * thread. It logs the response only when it is not null; a failure is not reported anywhere.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.util.L;

/**
 * 加载点击监测地址
 * 
 * 
 */
final class BaiduiClickLogRunnable implements Runnable {

	private baiduiInterstitialApiAdapter adapter;
	private String clickLogUrl;

	BaiduiClickLogRunnable(baiduiInterstitialApiAdapter adapter, String clklogurl) {
		this.adapter = adapter;
		this.clickLogUrl = clklogurl;
	}

	public final void run() {
		String htmlStr = adapter.requestUrl(clickLogUrl);
		if (htmlStr != null)
			L.d("adidasmege SDK", "baiduiApiAdapter load Clklogurl:" + clickLogUrl + ","
					+ htmlStr);
	}
}
