/*
 * Background thread that requests each show-beacon URL of the adapter's parsed ad, one after
 * another.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 加载曝光监测地址线程
 * 
 */
final class ShowBeaconThread extends Thread {
	private LoadingWebViewClient client;

	/**
	 * 初始化参数
	 */
	ShowBeaconThread(LoadingWebViewClient client) {
		this.client = client;
	}

	public final void run() {
		// 加载链接数据
		String[] showbeaconurl = this.client.adapter.adData.getShowbeaconurl();
		if (showbeaconurl == null)
			return;
		int length = showbeaconurl.length;
		for (int i = 0; i < length; i++) {
			// Each URL is loaded in array order through the static loadUrl, blocking this thread
			// until it returns.
			AXdXwXoApiAdapter.loadUrl(showbeaconurl[i]);
		}
	}
}
