/*
 * Runnable that passes the fetched HTML to the adapter's loadInterstitialHtml; it is the step that
 * SmaatoInterstitialLoadPostTask posts to the Handler.
 */
package com.zalroro.mywork.adp.adapters;

final class SmaatoInterstitialLoadTask implements Runnable {

	private SXmXaXaXtXoInterstitialAdapter adapter;
	private String data;

	public SmaatoInterstitialLoadTask(SXmXaXaXtXoInterstitialAdapter adapter,
			String data) {
		this.adapter = adapter;
		this.data = data;
	}

	public void run() {
		adapter.loadInterstitialHtml(data);
	}

}
