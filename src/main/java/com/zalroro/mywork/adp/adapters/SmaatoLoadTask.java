/*
 * Runnable that gives the fetched HTML to the adapter's loadBannerHtml; SmaatoLoadPostTask posts
 * it to the config Handler.
 */
package com.zalroro.mywork.adp.adapters;

final class SmaatoLoadTask implements Runnable {

	private SXmXaXaXtXoAdapter adapter;
	private String data;

	public SmaatoLoadTask(SXmXaXaXtXoAdapter adapter, String data) {
		this.adapter = adapter;
		this.data = data;
	}

	public void run() {
		adapter.loadBannerHtml(data);
	}

}
