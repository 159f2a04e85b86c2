package com.zalroro.mywork.adp.adapters;

/**
 * Runnable posted to the adapter's handler so createWebView runs on that handler's thread.
 */
final class LeadboltHtmlLoader implements Runnable {

	private LeadboltAdapter adapter;

	private String html;

	public LeadboltHtmlLoader(
			LeadboltAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		adapter.createWebView(html);
	}

}
